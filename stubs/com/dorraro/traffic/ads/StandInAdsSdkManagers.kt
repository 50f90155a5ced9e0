// Stand-ins for the ad networks whose SDKs are not served in this build: loads fail, shows report an error.
package com.dorraro.traffic.ads

import android.app.Activity
import android.content.Context
import com.dorraro.traffic.ads.AdSdkManager.LoadAdResult
import com.dorraro.traffic.ads.AdSdkManager.ShowAdListener

open class StandInAdsSdkManager(network: String) : AdsSdkController {

    private val missing = "$network SDK is not in this build."

    override fun init(context: Context) {}

    override suspend fun loadInterstitialAd(activity: Activity, adId: String) = LoadAdResult(false, missing)

    override fun showInterstitialAd(activity: Activity, adId: String, showAdListener: ShowAdListener?) {
        showAdListener?.onShowError(missing)
    }

    override suspend fun loadNativeAd(activity: Activity, adId: String) = LoadAdResult(false, missing)

    override fun onNativeViewAdded(showAdListener: ShowAdListener) = showAdListener.onShowError(missing)

    override suspend fun loadMrecAd(activity: Activity, adId: String) = LoadAdResult(false, missing)

    override fun showMrecAd(activity: Activity, adId: String, showAdListener: ShowAdListener?) {
        showAdListener?.onShowError(missing)
    }

    override suspend fun loadBannerAd(activity: Activity, adId: String) = LoadAdResult(false, missing)

    override fun onBannerViewAdded(showAdListener: ShowAdListener) = showAdListener.onShowError(missing)
}

internal object VungleAdsSdkManager : StandInAdsSdkManager("Vungle")
internal object UnityAdsSdkManager : StandInAdsSdkManager("Unity")
internal object MvAdsSdkManager : StandInAdsSdkManager("Mv")
internal object StartIoAdsSdkManager : StandInAdsSdkManager("start.io")
internal object SanAdsSdkManager : StandInAdsSdkManager("SAN")
internal object PangleAdsSdkManager : StandInAdsSdkManager("Pangle")
internal object MaxAdsSdkManager : StandInAdsSdkManager("Max")
internal object InMobiAdsSdkManager : StandInAdsSdkManager("InMobi")
