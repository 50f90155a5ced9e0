package com.dorraro.traffic.ads.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.dorraro.traffic.ads.AdSdkManager
import com.dorraro.traffic.ads.AdSdkManager.LoadAdResult
import com.dorraro.traffic.ads.AdSdkManager.ShowAdListener
import com.dorraro.traffic.data.vo.AdsSDK
import com.mivivio.utils.AESCipherUtil
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

abstract class BaseAdController {

    var ad: Any? = null
    var config: AdsSDK? = null
        private set
    private val scope = MainScope()
    private var loading = false

    fun setAdConfig(config: AdsSDK) {
        this.config = config
    }

    abstract fun createAd(config: AdsSDK, result: LoadAdResult): Any?

    /** Runs the waterfall on the main thread; a held ad counts as loaded, a running load is not restarted. */
    fun load(activity: Activity, configs: List<AdsSDK>?, listener: OnLoadAdListener?) {
        if (configs == null) {
            listener?.onFailedToLoad()
            return
        }
        if (ad != null) {
            listener?.onLoaded()
            return
        }
        if (loading) return
        loading = true
        scope.launch {
            try {
                LoadAdSequence(this@BaseAdController, ArrayList(configs), activity, listener).loadAds()
            } finally {
                loading = false
            }
        }
    }
}

/** Its ad is the decrypted ad id, the key under which the network's manager caches the loaded ad. */
class InterstitialAdController : BaseAdController() {

    override fun createAd(config: AdsSDK, result: LoadAdResult): Any? =
        AESCipherUtil.decryptString("<AES_KEY>", config.adId, 8)

    fun show(activity: Activity, listener: ShowAdListener?) {
        val adId = ad as? String
        val controller = AdSdkManager.getController(config?.sdk)
        ad = null
        if (adId == null || controller == null) listener?.onShowError("No interstitial ad loaded.")
        else controller.showInterstitialAd(activity, adId, listener)
    }
}

/** Its ad is the banner view, or a [BigoAdsBanner] whose banner gives the view. */
class BannerAdController : BaseAdController() {

    override fun createAd(config: AdsSDK, result: LoadAdResult): Any? = result.adView

    fun show(container: ViewGroup, listener: ShowAdListener) {
        val view = (ad as? BigoAdsBanner)?.bannerAd?.adView ?: ad as? View
        val controller = AdSdkManager.getController(config?.sdk)
        ad = null
        if (view == null || controller == null) return
        container.addView(view)
        container.tag = config
        controller.onBannerViewAdded(listener)
    }
}
