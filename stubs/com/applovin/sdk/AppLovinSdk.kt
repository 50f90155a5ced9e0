// Stands in for the AppLovin SDK (only what AppLovInAdsSdkManager calls); no ad server: a load after initializeSdk delivers an ad.
package com.applovin.sdk

import android.content.Context

class AppLovinSdk private constructor() {

    class Settings {
        var isMuted = false
    }

    val settings = Settings()
    val adService = AdService()
    private var initialized = false

    fun initializeSdk() {
        initialized = true
    }

    inner class AdService {
        fun loadNextAdForZoneId(zoneId: String, listener: AppLovinAdLoadListener) {
            // Answers at once on the calling thread, where the real SDK fetches the ad over the
            // network and calls back later.
            if (initialized) listener.adReceived(AppLovinAd()) else listener.failedToReceiveAd(ERROR_NOT_INITIALIZED)
        }
    }

    companion object {
        const val ERROR_NOT_INITIALIZED = -1
        private var instance: AppLovinSdk? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppLovinSdk = instance ?: AppLovinSdk().also { instance = it }
    }
}

class AppLovinAd

enum class AppLovinAdSize { BANNER }

interface AppLovinAdLoadListener {
    fun adReceived(ad: AppLovinAd)
    fun failedToReceiveAd(code: Int)
}

interface AppLovinAdDisplayListener {
    fun adDisplayed(ad: AppLovinAd)
    fun adHidden(ad: AppLovinAd)
}

interface AppLovinAdClickListener {
    fun adClicked(ad: AppLovinAd)
}
