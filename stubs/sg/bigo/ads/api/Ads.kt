// Stands in for the Bigo ads API types that BiGoAdsSdkManager uses; no ad server is rebuilt.
package sg.bigo.ads.api

import android.content.Context
import android.os.SystemClock
import android.view.View
import sg.bigo.ads.BigoAdSdk

/** App id and debug flag matter only to an ad server; this stand-in has none. */
class AdConfig private constructor() {
    class Builder {
        fun setAppId(appId: String) = this
        fun setDebug(debug: Boolean) = this
        fun build() = AdConfig()
    }
}

class AdError(val message: String)

enum class AdSize { BANNER }

interface AdLoadListener<T> {
    fun onError(error: AdError)
    fun onAdLoaded(ad: T)
}

interface AdInteractionListener {
    fun onAdError(error: AdError)
    fun onAdOpened()
    fun onAdClicked()
    fun onAdClosed()
    fun onAdImpression()
}

/** Base of the ad requests; T is the ad kind requested. */
open class b_2<T>(val slotId: String)

class InterstitialAdRequest(slotId: String) : b_2<InterstitialAd>(slotId) {
    class Builder {
        private var slotId = ""
        fun withSlotId(slotId: String) = apply { this.slotId = slotId }
        fun build() = InterstitialAdRequest(slotId)
    }
}

class BannerAdRequest(slotId: String) : b_2<BannerAd>(slotId) {
    class Builder {
        private var slotId = ""
        fun withSlotId(slotId: String) = apply { this.slotId = slotId }
        /** Sizes matter only to an ad server; this stand-in has none. */
        fun withAdSizes(vararg sizes: AdSize) = this
        fun build() = BannerAdRequest(slotId)
    }
}

/** Delivers a new ad, or an error before [BigoAdSdk.initialize] or for an empty slot id. */
private fun <T> deliver(request: b_2<*>, listener: AdLoadListener<T>?, create: (Context) -> T) {
    val context = BigoAdSdk.context
    when {
        listener == null -> return
        context == null -> listener.onError(AdError("Bigo SDK not initialized."))
        request.slotId.isEmpty() -> listener.onError(AdError("Empty slot id."))
        else -> listener.onAdLoaded(create(context))
    }
}

class InterstitialAdLoader private constructor(private val listener: AdLoadListener<InterstitialAd>?) {
    fun loadAd(request: b_2<*>) = deliver(request, listener) { InterstitialAd() }

    class Builder {
        private var listener: AdLoadListener<InterstitialAd>? = null
        fun withAdLoadListener(listener: AdLoadListener<InterstitialAd>) = apply { this.listener = listener }
        fun build() = InterstitialAdLoader(listener)
    }
}

class BannerAdLoader private constructor(private val listener: AdLoadListener<BannerAd>?) {
    fun loadAd(request: b_2<*>) = deliver(request, listener) { BannerAd(it) }

    class Builder {
        private var listener: AdLoadListener<BannerAd>? = null
        fun withAdLoadListener(listener: AdLoadListener<BannerAd>) = apply { this.listener = listener }
        fun build() = BannerAdLoader(listener)
    }
}

/** Expires an hour after loading; showing reports an impression, then the close. */
class InterstitialAd internal constructor() {
    private val loadedAt = SystemClock.elapsedRealtime()
    private var listener: AdInteractionListener? = null

    val isExpired: Boolean
        get() = SystemClock.elapsedRealtime() - loadedAt > 3_600_000

    fun setAdInteractionListener(listener: AdInteractionListener) {
        this.listener = listener
    }

    fun destroy() {
        listener = null
    }

    fun show() {
        listener?.onAdImpression()
        listener?.onAdClosed()
    }
}

/** [adView] is a plain View whose clicks are forwarded. */
class BannerAd internal constructor(context: Context) {
    private var listener: AdInteractionListener? = null

    val adView: View = View(context).apply {
        minimumHeight = (50 * context.resources.displayMetrics.density).toInt()
        setBackgroundColor(0xFFFFCC80.toInt())
        setOnClickListener { listener?.onAdClicked() }
    }

    fun setAdInteractionListener(listener: AdInteractionListener) {
        this.listener = listener
    }
}
