/*
 * Adapts the BIGO ads SDK to the AdsSdkController contract with interstitial and banner support,
 * while native and MREC loads throw and their view-added or show methods do nothing. Each load
 * builds a request for the given slot id and suspends until the loader's listener delivers either
 * an ad or an AdError, which becomes a RuntimeException carrying the error message. Interstitials
 * are cached per slot id for showInterstitialAd, whereas banners are wrapped in BigoAdsBanner and
 * returned to the caller. Banner interaction events go to one listener field set by
 * onBannerViewAdded.
 */
package com.dorraro.traffic.ads

import android.app.Activity
import android.content.Context

import com.dorraro.traffic.ads.AdSdkManager.LoadAdResult
import com.dorraro.traffic.ads.AdSdkManager.ShowAdListener
import com.dorraro.traffic.ads.ad.BigoAdsBanner
import com.dorraro.traffic.data.enums.SDK
import com.dorraro.traffic.report.AdsSdkReporter

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.AdConfig
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.AdSize
import sg.bigo.ads.api.BannerAd
import sg.bigo.ads.api.BannerAdLoader
import sg.bigo.ads.api.BannerAdRequest
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest
import sg.bigo.ads.api.b_2

internal object BiGoAdsSdkManager : AdsSdkController {

    /**
     * Passed to the AdConfig builder in init, together with debug mode switched on.
     */
    private const val appId = "YOUR_BIGO_APP_ID"
    private const val ERROR_SHOW_ERROR = "BiGo ShowError "
    private const val ERROR_CANT_PLAY_AD = "BiGo can't play ad."
    private const val ERROR_NOT_SUPPORT_NATIVE_AD = "BiGo not support NATIVE Ad."
    private const val ERROR_NOT_SUPPORT_MREC_AD = "BiGo not support MREC Ad."

    /**
     * Slot id to loaded interstitial; a later successful load for the same id replaces the entry.
     */
    private val interstitialAdResults = mutableMapOf<String, InterstitialAd>()

    /**
     * Shared by every loaded banner: their callbacks read this field when an event fires, so
     * events before onBannerViewAdded reach no listener and later ones go to the most recently
     * registered listener.
     */
    private var bannerShowAdListener: ShowAdListener? = null

    /**
     * Reports the initialize action, then starts the SDK with an empty init callback, so nothing
     * here waits for initialization to finish.
     */
    override fun init(context: Context) {
        AdsSdkReporter.report(SDK.BIGO.value, AdsSdkReporter.Action.INITIALIZE)
        BigoAdSdk.initialize(context, AdConfig.Builder().setAppId(appId)
            .setDebug(
                true
            ).build(), BigoAdSdk.InitListener { }
        )
    }

    override suspend fun loadInterstitialAd(activity: Activity, adId: String): LoadAdResult {
        return suspendCancellableCoroutine { continuation ->
            val adRequest: b_2<*> = InterstitialAdRequest.Builder()
                .withSlotId(adId)
                .build()
            val interstitialAdLoader = InterstitialAdLoader.Builder().withAdLoadListener(object :
                AdLoadListener<InterstitialAd> {
                override fun onError(adError: AdError) {
                    // Both callbacks check isActive, so a result arriving after cancellation or a
                    // repeated callback neither resumes the continuation twice nor caches the ad.
                    if (continuation.isActive) {
                        continuation.resumeWithException(RuntimeException(adError.message))
                    }
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    if (continuation.isActive) {
                        interstitialAdResults[adId] = interstitialAd
                        continuation.resume(LoadAdResult(true))
                    }
                }
            }).build()
            interstitialAdLoader.loadAd(adRequest)
        }
    }

    /**
     * Checks run in order, missing entry then expiry; each failure reports ERROR_CANT_PLAY_AD and
     * returns before any listener is attached.
     */
    override fun showInterstitialAd(activity: Activity, adId: String, showAdListener: ShowAdListener?) {
        val interstitialAd = interstitialAdResults[adId]
        if (interstitialAd == null) {
            showAdListener?.onShowError(ERROR_CANT_PLAY_AD)
            return
        }
        // An expired ad is destroyed and reported as unplayable rather than shown.
        if (interstitialAd.isExpired) {
            interstitialAd.destroy()
            showAdListener?.onShowError(ERROR_CANT_PLAY_AD)
            return
        }

        // Show start is tied to the impression callback, not onAdOpened, so onShowStart fires only
        // once the SDK counts an impression; SDK errors pass their message straight to
        // onShowError.
        interstitialAd.setAdInteractionListener(object : AdInteractionListener {

            override fun onAdError(adError: AdError) {
                showAdListener?.onShowError(adError.message)
            }

            override fun onAdOpened() {
            }

            override fun onAdClicked() {
                showAdListener?.onClick()
            }

            override fun onAdClosed() {
                showAdListener?.onShowEnd()
            }

            override fun onAdImpression() {
                showAdListener?.onShowStart()
            }
        })

        // show runs only after the listener is attached, so the earliest callbacks are not missed.
        interstitialAd.show()
    }

    override suspend fun loadBannerAd(activity: Activity, adId: String): LoadAdResult {
        return suspendCancellableCoroutine { continuation ->
            val adRequest: b_2<*> = BannerAdRequest.Builder()
                .withSlotId(adId)
                .withAdSizes(AdSize.BANNER)
                .build()
            val bannerAdLoader = BannerAdLoader.Builder().withAdLoadListener(object :
                AdLoadListener<BannerAd> {
                override fun onError(adError: AdError) {
                    if (continuation.isActive) {
                        continuation.resumeWithException(RuntimeException(adError.message))
                    }
                }

                override fun onAdLoaded(bannerAd: BannerAd) {
                    if (continuation.isActive) {
                        // The listener is attached before resuming, so the banner is already wired
                        // when the caller receives it; impression and open stay empty because
                        // onBannerViewAdded reports the start.
                        bannerAd.setAdInteractionListener(object : AdInteractionListener {
                            override fun onAdImpression() {
                            }

                            override fun onAdError(adError: AdError) {
                                bannerShowAdListener?.onShowError(adError.message)
                            }

                            override fun onAdOpened() {

                            }

                            override fun onAdClicked() {
                                bannerShowAdListener?.onClick()
                            }

                            override fun onAdClosed() {
                                bannerShowAdListener?.onShowEnd()
                            }
                        })
                        // Success, null in the second position, and the wrapped banner as the view
                        // the caller adds.
                        continuation.resume(LoadAdResult(true, null, BigoAdsBanner(bannerAd)))
                    }
                }
            }).build()
            bannerAdLoader.loadAd(adRequest)
        }
    }

    /**
     * Replaces any earlier banner listener with this one and signals the start of showing at once.
     */
    override fun onBannerViewAdded(showAdListener: ShowAdListener) {
        this.bannerShowAdListener = showAdListener
        showAdListener.onShowStart()
    }


    /**
     * Only the load side throws for native and MREC ads; the matching view-added and show methods
     * return without doing anything.
     */
    override suspend fun loadNativeAd(activity: Activity, adId: String): LoadAdResult {
        throw RuntimeException(ERROR_NOT_SUPPORT_NATIVE_AD)
    }

    /**
     * Does nothing, since no native ad can be loaded through this controller.
     */
    override fun onNativeViewAdded(showAdListener: ShowAdListener) {

    }

    override suspend fun loadMrecAd(activity: Activity, adId: String): LoadAdResult {
        throw RuntimeException(ERROR_NOT_SUPPORT_MREC_AD)
    }

    /**
     * Does nothing; the matching MREC load always throws first.
     */
    override fun showMrecAd(activity: Activity, adId: String, showAdListener: ShowAdListener?) {
        
    }
}
