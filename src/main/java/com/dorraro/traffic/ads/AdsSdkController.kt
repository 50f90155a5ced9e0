/*
 * The contract each ad network's manager fulfils: one-time init, suspending loads of interstitial,
 * native, mrec and banner ads that return a LoadAdResult, and show or view-added hooks that report
 * progress through a ShowAdListener.
 */
package com.dorraro.traffic.ads

import android.app.Activity
import android.content.Context
import com.dorraro.traffic.ads.AdSdkManager.LoadAdResult
import com.dorraro.traffic.ads.AdSdkManager.ShowAdListener

interface AdsSdkController {
    fun init(context: Context)
    suspend fun loadInterstitialAd(activity: Activity, adId: String): LoadAdResult
    fun showInterstitialAd(activity: Activity, adId: String, showAdListener: ShowAdListener?)
    suspend fun loadNativeAd(activity: Activity, adId: String): LoadAdResult
    fun onNativeViewAdded(showAdListener: ShowAdListener)
    suspend fun loadMrecAd(activity: Activity, adId: String): LoadAdResult
    fun showMrecAd(activity: Activity, adId: String, showAdListener: ShowAdListener?)
    suspend fun loadBannerAd(activity: Activity, adId: String): LoadAdResult
    fun onBannerViewAdded(showAdListener: ShowAdListener)
}
