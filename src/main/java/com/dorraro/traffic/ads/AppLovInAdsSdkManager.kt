/*
 * Adapts the AppLovin SDK to the AdsSdkController contract, supporting interstitial and banner ads
 * while the native and MREC methods throw. Each load suspends the caller until the SDK's load
 * listener answers, turning success into LoadAdResult(true) and failure into a RuntimeException.
 * Loaded interstitials are cached by zone id, so load must come before show for the same id.
 * Banner callbacks read one shared listener field that onBannerViewAdded fills, so that call has
 * to happen before clicks or hides are forwarded.
 */
package com.dorraro.traffic.ads

import android.app.Activity
import android.content.Context
import android.widget.RelativeLayout

import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.impl.sdk.n_2
import com.applovin.impl.sdk.p_2
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.mivivio.utils.Util
import com.dorraro.traffic.ads.AdSdkManager.LoadAdResult
import com.dorraro.traffic.ads.AdSdkManager.ShowAdListener
import com.dorraro.traffic.data.enums.SDK
import com.dorraro.traffic.report.AdsSdkReporter

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * As a singleton, its cache and listener field are shared by every caller, so loads for different
 * zone ids coexist while a second load for the same id overwrites the first.
 */
internal object AppLovInAdsSdkManager : AdsSdkController {

    private const val ERROR_SHOW_ERROR = "AppLovIn ShowError"
    private const val ERROR_NOT_SUPPORT_NATIVE_AD = "AppLovIn not support Native Ad."
    private const val ERROR_NOT_SUPPORT_MREC_AD = "AppLovIn not support MREC Ad."
    private const val ERROR_LOAD_ERROR = "AppLovIn LoadError Code:"

    /**
     * Handed to Util.dp2px to get the banner view's height; the width is always MATCH_PARENT.
     */
    private const val bannerHeight = 50f
    /**
     * Zone id to loaded ad, filled only by a successful load whose caller is still waiting and
     * cleared per id when that ad is hidden.
     */
    private val interstitialAdResults = mutableMapOf<String, AppLovinAd>()

    /**
     * Holds only the latest listener passed to onBannerViewAdded and stays null until the first
     * such call, so banner clicks or hides before then reach no listener.
     */
    private var showAdListener: ShowAdListener? = null

    /**
     * Reports the initialize action first, mutes ads through the settings of the
     * application-context instance, then starts initialization on that same instance.
     */
    override fun init(context: Context) {
        p_2.a(context)
        p_2.b(context)
        n_2.a(context)
        AdsSdkReporter.report(SDK.APPLOVIN.value, AdsSdkReporter.Action.INITIALIZE)
        val sdk = AppLovinSdk.getInstance(context.applicationContext)
        val settings = sdk.settings
        settings.isMuted = true
        AppLovinSdk.getInstance(context.applicationContext).initializeSdk()
    }

    override suspend fun loadInterstitialAd(activity: Activity, adId: String): LoadAdResult {
        return suspendCancellableCoroutine { continuation ->
            AppLovinSdk.getInstance(activity.applicationContext).adService.loadNextAdForZoneId(adId, object : AppLovinAdLoadListener {
                override fun adReceived(ad: AppLovinAd) {
                    // isActive stops a cancelled or already resumed continuation from being
                    // resumed, since a second resume throws IllegalStateException; it also keeps a
                    // late ad out of the cache.
                    if (continuation.isActive) {
                        interstitialAdResults[adId] = ad
                        continuation.resume(LoadAdResult(true))
                    }
                }

                override fun failedToReceiveAd(code: Int) {
                    if (continuation.isActive) {
                        // The SDK code follows the prefix after a space, so code 3 gives the
                        // message "AppLovIn LoadError Code: 3".
                        continuation.resumeWithException(RuntimeException("$ERROR_LOAD_ERROR $code"))
                    }
                }

            })
        }
    }

    /**
     * With no cached ad for the id it reports ERROR_SHOW_ERROR instead of showing; the passed
     * listener is captured by the dialog callbacks and never stored in the field.
     */
    override fun showInterstitialAd(activity: Activity, adId: String, showAdListener: ShowAdListener?) {
        val appLovinAd = interstitialAdResults[adId]
        if (appLovinAd != null) {
            val interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity.applicationContext), activity)
            interstitialAdDialog.setAdDisplayListener(object : AppLovinAdDisplayListener {
                override fun adDisplayed(interstitialAd: AppLovinAd) {
                    showAdListener?.onShowStart()
                }

                override fun adHidden(interstitialAd: AppLovinAd) {
                    // Removing the entry on hide means a new load is needed before this id can be
                    // shown again.
                    interstitialAdResults.remove(adId)
                    showAdListener?.onShowEnd()
                }
            })
            interstitialAdDialog.setAdClickListener(object : AppLovinAdClickListener {
                override fun adClicked(ad: AppLovinAd) {
                    showAdListener?.onClick()
                }
            })
            interstitialAdDialog.showAndRender(appLovinAd)
        } else {
            showAdListener?.onShowError(ERROR_SHOW_ERROR)
        }
    }

    /**
     * Native and MREC calls fail at once with a RuntimeException, so callers must catch it.
     */
    override suspend fun loadNativeAd(activity: Activity, adId: String): LoadAdResult {
        throw RuntimeException(ERROR_NOT_SUPPORT_NATIVE_AD)
    }

    override fun onNativeViewAdded(showAdListener: ShowAdListener) {
        throw RuntimeException(ERROR_NOT_SUPPORT_NATIVE_AD)
    }

    override suspend fun loadMrecAd(activity: Activity, adId: String): LoadAdResult {
        throw RuntimeException(ERROR_NOT_SUPPORT_MREC_AD)
    }

    override fun showMrecAd(activity: Activity, adId: String, showAdListener: ShowAdListener?) {
        throw RuntimeException(ERROR_NOT_SUPPORT_MREC_AD)
    }

    override suspend fun loadBannerAd(activity: Activity, adId: String): LoadAdResult {
        return suspendCancellableCoroutine { continuation ->
            val bannerAdView = AppLovinAdView(AppLovinAdSize.BANNER, adId, activity)
            val bannerLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dp2px(bannerHeight))
            bannerAdView.layoutParams = bannerLayoutParams
            bannerAdView.setAdLoadListener(object : AppLovinAdLoadListener {
                override fun adReceived(ad: AppLovinAd) {
                    if (continuation.isActive) {
                        continuation.resume(LoadAdResult(true, adView = bannerAdView))
                    }
                }

                override fun failedToReceiveAd(code: Int) {
                    if (continuation.isActive) {
                        continuation.resumeWithException(RuntimeException("$ERROR_LOAD_ERROR $code"))
                    }
                }

            })
            // These listeners read the showAdListener field when the event fires, not when
            // attached, so they reach whichever listener onBannerViewAdded stored last.
            bannerAdView.setAdClickListener(object : AppLovinAdClickListener {
                override fun adClicked(appLovinAd: AppLovinAd) {
                    showAdListener?.onClick()
                }
            })
            bannerAdView.setAdDisplayListener(object : AppLovinAdDisplayListener {
                // The start of showing is reported by onBannerViewAdded instead of here.
                override fun adDisplayed(appLovinAd: AppLovinAd) {}

                override fun adHidden(appLovinAd: AppLovinAd) {
                    showAdListener?.onShowEnd()
                }
            })
            bannerAdView.loadNextAd()
        }
    }

    /**
     * Called once the banner view is placed: stores the listener for later click and hide events
     * and reports the start of showing right away.
     */
    override fun onBannerViewAdded(showAdListener: ShowAdListener) {
        this.showAdListener = showAdListener
        showAdListener.onShowStart()
    }

}
