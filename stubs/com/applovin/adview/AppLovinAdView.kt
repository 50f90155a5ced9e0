// Stands in for AppLovin's ad views (only what AppLovInAdsSdkManager calls): a plain View banner and a UI-less interstitial.
package com.applovin.adview

import android.content.Context
import android.view.View
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk

/** A plain View; a click on it is an ad click. */
class AppLovinAdView(size: AppLovinAdSize, private val zoneId: String, context: Context) : View(context) {

    private var ad: AppLovinAd? = null
    private var loadListener: AppLovinAdLoadListener? = null

    init {
        setBackgroundColor(0xFFB0BEC5.toInt())
    }

    fun setAdLoadListener(listener: AppLovinAdLoadListener) {
        loadListener = listener
    }

    fun setAdClickListener(listener: AppLovinAdClickListener) {
        setOnClickListener { ad?.let(listener::adClicked) }
    }

    /** A plain View has no display events to tell. */
    fun setAdDisplayListener(listener: AppLovinAdDisplayListener) {}

    fun loadNextAd() {
        AppLovinSdk.getInstance(context).adService.loadNextAdForZoneId(zoneId, object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd) {
                this@AppLovinAdView.ad = ad
                loadListener?.adReceived(ad)
            }

            override fun failedToReceiveAd(code: Int) {
                loadListener?.failedToReceiveAd(code)
            }
        })
    }
}

/** Showing tells the display listener the ad was displayed, then hidden. */
class AppLovinInterstitialAd private constructor() {

    private var displayListener: AppLovinAdDisplayListener? = null

    fun setAdDisplayListener(listener: AppLovinAdDisplayListener) {
        displayListener = listener
    }

    /** Nothing to click: this stand-in has no UI. */
    fun setAdClickListener(listener: AppLovinAdClickListener) {}

    fun showAndRender(ad: AppLovinAd) {
        displayListener?.adDisplayed(ad)
        displayListener?.adHidden(ad)
    }

    companion object {
        @JvmStatic
        fun create(sdk: AppLovinSdk, context: Context) = AppLovinInterstitialAd()
    }
}
