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

/** Displayed while attached to a window, hidden when detached; a click on the view is an ad click. */
class AppLovinAdView(size: AppLovinAdSize, private val zoneId: String, context: Context) : View(context) {

    private var ad: AppLovinAd? = null
    private var loadListener: AppLovinAdLoadListener? = null
    private var displayListener: AppLovinAdDisplayListener? = null

    fun setAdLoadListener(listener: AppLovinAdLoadListener) {
        loadListener = listener
    }

    fun setAdClickListener(listener: AppLovinAdClickListener) {
        setOnClickListener { ad?.let(listener::adClicked) }
    }

    fun setAdDisplayListener(listener: AppLovinAdDisplayListener) {
        displayListener = listener
    }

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

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ad?.let { displayListener?.adDisplayed(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ad?.let { displayListener?.adHidden(it) }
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
