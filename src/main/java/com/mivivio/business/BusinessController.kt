package com.mivivio.business

import com.dorraro.traffic.AdSceneManager
import com.dorraro.traffic.StatusTrafficSdk

object BusinessController {
    // Full ads are off while a membership is effective.
    @JvmStatic
    fun allowEnabledFullAds(): Boolean = !StatusTrafficSdk.getInstance().isMembershipEffective

    @JvmStatic
    fun allowEnableAd(scene: AdSceneManager.AdScene): Boolean =
        allowEnabledFullAds() && AdSceneManager.getInstance().allowEnableAd(scene)
}
