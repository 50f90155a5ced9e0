/*
 * Loads one ad by trying a list of ad configs in order and stopping at the first that loads. For
 * each config it decrypts the ad id, reports a load attempt, and picks a network manager by
 * matching the SDK string and format string. It times the attempt and reports success or failure
 * with the elapsed milliseconds. On success it stores the config and the created ad on the shared
 * controller and calls the listener. Some loads switch to the main dispatcher while others run on
 * the caller's dispatcher.
 */
package com.dorraro.traffic.ads.ad

import android.app.Activity
import android.os.SystemClock
import com.mivivio.utils.AESCipherUtil
import com.dorraro.traffic.ads.AdSdkManager
import com.dorraro.traffic.ads.AppLovInAdsSdkManager
import com.dorraro.traffic.ads.BiGoAdsSdkManager
import com.dorraro.traffic.ads.InMobiAdsSdkManager
import com.dorraro.traffic.ads.MaxAdsSdkManager
import com.dorraro.traffic.ads.MvAdsSdkManager
import com.dorraro.traffic.ads.PangleAdsSdkManager
import com.dorraro.traffic.ads.SanAdsSdkManager
import com.dorraro.traffic.ads.StartIoAdsSdkManager
import com.dorraro.traffic.ads.UnityAdsSdkManager
import com.dorraro.traffic.ads.VungleAdsSdkManager
import com.dorraro.traffic.data.enums.AdsSDKFormat
import com.dorraro.traffic.data.enums.SDK
import com.dorraro.traffic.data.vo.AdsSDK
import com.dorraro.traffic.report.AdsSdkReporter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The order of configs is the order in which networks are tried. The controller is written only
 * when a load succeeds. The activity is passed to every manager load call.
 */
class LoadAdSequence(
    private val controller: BaseAdController,
    private val configs: ArrayList<AdsSDK>,
    private val activity: Activity,
    private val onLoadAdListener: OnLoadAdListener?
) {
    /**
     * The listener hears exactly one outcome per call: onLoaded for the first success, or
     * onFailedToLoad after every config has been tried. An empty list goes straight to
     * onFailedToLoad; a cancelled call hears neither.
     */
    suspend fun loadAds() {
        // Inside this lambda, return@forEach moves on to the next config. The plain return further
        // down leaves loadAds entirely, so onFailedToLoad at the end is skipped.
        configs.forEach { config ->
            val adId = try {
                // Any decryption exception becomes null here, outside the main try, so an
                // unreadable id is skipped by the empty check below rather than reported as a
                // failure.
                AESCipherUtil.decryptString("<AES_KEY>", config.adId, 8)
            } catch (e: Exception) {
                null
            }
            val adSdk = config.sdk
            val adFormat = config.format

            // start is read before the LOAD_AD report, so every elapsed value includes the time
            // spent in that report call.
            val start = SystemClock.elapsedRealtime()
            // This report is sent before the id and sdk checks, so a skipped config leaves a
            // LOAD_AD event with no matching success or failure event.
            AdsSdkReporter.report(config, AdsSdkReporter.Action.LOAD_AD)

            try {
                // A null or empty id skips the config without a failure report and without
                // counting as a failure outcome.
                if (adId.isNullOrEmpty()) return@forEach
                if (adSdk.isNullOrEmpty()) return@forEach

                // Load ad
                val result = if (adSdk == SDK.VUNGLE.value && AdSdkManager.allowEnableAd(SDK.VUNGLE)) {
                    // A branch is taken only when the SDK string matches and allowEnableAd allows
                    // that SDK. For example, a Vungle config with Vungle disallowed falls through
                    // every test to the last else and fails with "SDK[...] not supported.".
                    when (adFormat) {
                        AdsSDKFormat.BANNER.value -> VungleAdsSdkManager.loadBannerAd(activity, adId)
                        AdsSDKFormat.INTERSTITIAL.value -> VungleAdsSdkManager.loadInterstitialAd(activity, adId)
                        // MREC is handled only in the Vungle branch, and NATIVE only in the MV
                        // branch. Any other format in a branch yields an unsuccessful result,
                        // which is reported and skipped below.
                        AdsSDKFormat.MREC.value -> VungleAdsSdkManager.loadMrecAd(activity, adId)
                        else -> AdSdkManager.LoadAdResult(
                            false,
                            "Vungle not supported this format[$adFormat]."
                        )
                    }
                } else if (adSdk == SDK.UNITY.value && AdSdkManager.allowEnableAd(SDK.UNITY)) {
                    // Neither Vungle nor Unity loads switch dispatcher, so they run on whatever
                    // dispatcher called loadAds.
                    when (adFormat) {
                        AdsSDKFormat.BANNER.value -> UnityAdsSdkManager.loadBannerAd(activity, adId)
                        AdsSDKFormat.INTERSTITIAL.value -> UnityAdsSdkManager.loadInterstitialAd(activity, adId)
                        else -> AdSdkManager.LoadAdResult(
                            false,
                            "Unity not supported this format[$adFormat]."
                        )
                    }
                } else if (adSdk == SDK.MV.value && AdSdkManager.allowEnableAd(SDK.MV)) {
                    when (adFormat) {
                        // Every MV load runs on Dispatchers.Main. Across the branches,
                        // interstitial loads switch to Main only for MV, START_IO and MAX. Banner
                        // loads switch for every SDK except Vungle and Unity.
                        AdsSDKFormat.BANNER.value -> withContext(Dispatchers.Main) { MvAdsSdkManager.loadBannerAd(activity, adId) }
                        AdsSDKFormat.NATIVE.value -> withContext(Dispatchers.Main) { MvAdsSdkManager.loadNativeAd(activity, adId) }
                        AdsSDKFormat.INTERSTITIAL.value -> withContext(Dispatchers.Main) { MvAdsSdkManager.loadInterstitialAd(activity, adId) }
                        else -> AdSdkManager.LoadAdResult(
                            false,
                            "Mv not supported this format[$adFormat]."
                        )
                    }
                } else if (adSdk == SDK.APPLOVIN.value && AdSdkManager.allowEnableAd(SDK.APPLOVIN)) {
                    when (adFormat) {
                        AdsSDKFormat.BANNER.value -> withContext(Dispatchers.Main) { AppLovInAdsSdkManager.loadBannerAd(activity, adId) }
                        AdsSDKFormat.INTERSTITIAL.value -> AppLovInAdsSdkManager.loadInterstitialAd(activity, adId)
                        else -> AdSdkManager.LoadAdResult(
                            false,
                            "[$adSdk] not supported this format[$adFormat]."
                        )
                    }
                } else if (adSdk == SDK.START_IO.value && AdSdkManager.allowEnableAd(SDK.START_IO)) {
                    when (adFormat) {
                        AdsSDKFormat.BANNER.value -> withContext(Dispatchers.Main) { StartIoAdsSdkManager.loadBannerAd(activity, adId) }
                        AdsSDKFormat.INTERSTITIAL.value -> withContext(Dispatchers.Main) { StartIoAdsSdkManager.loadInterstitialAd(activity, adId) }
                        else -> AdSdkManager.LoadAdResult(
                            false,
                            "start.io not supported this format[$adFormat]."
                        )
                    }
                } else if (adSdk == SDK.SAN.value && AdSdkManager.allowEnableAd(SDK.SAN)) {
                    when (adFormat) {
                        AdsSDKFormat.BANNER.value -> withContext(Dispatchers.Main) { SanAdsSdkManager.loadBannerAd(activity, adId) }
                        AdsSDKFormat.INTERSTITIAL.value -> SanAdsSdkManager.loadInterstitialAd(activity, adId)
                        else -> AdSdkManager.LoadAdResult(
                            false,
                            "SAN doesn't support this format[$adFormat]"
                        )
                    }
                } else if (adSdk == SDK.PANGLE.value && AdSdkManager.allowEnableAd(SDK.PANGLE)) {
                    when (adFormat) {
                        AdsSDKFormat.BANNER.value -> withContext(Dispatchers.Main) { PangleAdsSdkManager.loadBannerAd(activity, adId) }
                        AdsSDKFormat.INTERSTITIAL.value -> PangleAdsSdkManager.loadInterstitialAd(activity, adId)
                        else -> AdSdkManager.LoadAdResult(
                            false,
                            "[$adSdk] not supported this format[$adFormat]."
                        )
                    }
                } else if (adSdk == SDK.MAX.value && AdSdkManager.allowEnableAd(SDK.MAX)) {
                    when (adFormat) {
                        AdsSDKFormat.BANNER.value -> withContext(Dispatchers.Main) { MaxAdsSdkManager.loadBannerAd(activity, adId) }
                        AdsSDKFormat.INTERSTITIAL.value -> withContext(Dispatchers.Main) { MaxAdsSdkManager.loadInterstitialAd(activity, adId) }
                        else -> AdSdkManager.LoadAdResult(
                            false,
                            "[$adSdk] not supported this format[$adFormat]."
                        )
                    }
                } else if (adSdk == SDK.INMOBI.value && AdSdkManager.allowEnableAd(SDK.INMOBI)) {
                    when (adFormat) {
                        AdsSDKFormat.BANNER.value -> withContext(Dispatchers.Main) { InMobiAdsSdkManager.loadBannerAd(activity, adId) }
                        AdsSDKFormat.INTERSTITIAL.value -> InMobiAdsSdkManager.loadInterstitialAd(activity, adId)
                        else -> AdSdkManager.LoadAdResult(
                            false,
                            "InMobi not supported this format[$adFormat]."
                        )
                    }
                } else if (adSdk == SDK.BIGO.value && AdSdkManager.allowEnableAd(SDK.BIGO)) {
                    when (adFormat) {
                        AdsSDKFormat.BANNER.value -> withContext(Dispatchers.Main) { BiGoAdsSdkManager.loadBannerAd(activity, adId) }
                        AdsSDKFormat.INTERSTITIAL.value -> BiGoAdsSdkManager.loadInterstitialAd(activity, adId)
                        else -> AdSdkManager.LoadAdResult(
                            false,
                            "[$adSdk] not supported this format[$adFormat]."
                        )
                    }
                } else {
                    // This result is also reached by a known SDK whose allowEnableAd check
                    // returned false.
                    AdSdkManager.LoadAdResult(
                        false,
                        "SDK[$adSdk] not supported."
                    )
                }

                // Unsupported SDKs and formats arrive here as unsuccessful results alongside real
                // load failures. Each one is reported with its errorMessage before the next config
                // is tried.
                if (!result.isSuccess) {
                    val elapsed = SystemClock.elapsedRealtime() - start
                    AdsSdkReporter.report(config, AdsSdkReporter.Action.LOAD_AD_FAILED, errorMessage = result.errorMessage, elapseTime = elapsed)
                    return@forEach
                }

                // Create ad object
                this.controller.setAdConfig(config)
                // setAdConfig has already run when createAd is called. If createAd throws, the
                // catch reports LOAD_AD_FAILED and the next config is tried, while the controller
                // keeps this config.
                this.controller.ad = this.controller.createAd(config, result)
                // elapsed includes ad creation time, not only the network load.
                val elapsed = SystemClock.elapsedRealtime() - start
                AdsSdkReporter.report(config, AdsSdkReporter.Action.LOAD_AD_SUCCESSFULLY, elapseTime = elapsed)

                // Notify to listener.
                onLoadAdListener?.onLoaded()
                // Example: with configs [A: unsupported SDK, B: banner that loads], A reports
                // LOAD_AD then LOAD_AD_FAILED. B reports LOAD_AD then LOAD_AD_SUCCESSFULLY and
                // calls onLoaded, and this return stops the loop.
                return
            } catch (e: Exception) {
                // Cancellation is rethrown so it reaches the caller, and no listener callback
                // runs. Any other exception counts as a failure for this config only.
                if (e is CancellationException) throw e
                val elapsed = SystemClock.elapsedRealtime() - start
                // e.message may be null. After this report the loop continues with the next
                // config, and once every config has been tried the listener gets onFailedToLoad.
                AdsSdkReporter.report(config, AdsSdkReporter.Action.LOAD_AD_FAILED, errorMessage = e.message, elapseTime = elapsed)
            }
        }

        // Notify to listener.
        onLoadAdListener?.onFailedToLoad()
    }
}
