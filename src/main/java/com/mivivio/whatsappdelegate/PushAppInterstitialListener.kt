/*
 * Any failed check drops the event for good, with no retry. Full ads are allowed only while no
 * membership is effective, the home delegate must still exist and have an activity, and that
 * activity must be neither finishing nor destroyed.
 */
package com.mivivio.whatsappdelegate

import com.dorraro.traffic.StatusTrafficSdk
import com.dorraro.traffic.data.enums.FullScreenAdPosition
import com.dorraro.traffic.data.vo.FullScreenAdConfig
import com.mivivio.business.BusinessController
import java.lang.ref.WeakReference

// Launches the push-app ad over the home screen once its config has loaded.
class PushAppInterstitialListener(homeDelegate: HomeActivityDelegate, private val sdk: StatusTrafficSdk) :
    StatusTrafficSdk.PushAppListener {

    /**
     * A weak reference, so the listener does not keep the home delegate and its activity from
     * being collected.
     */
    private val homeRef = WeakReference(homeDelegate)

    override fun onPushAppAdLoaded(config: FullScreenAdConfig) {
        if (!BusinessController.allowEnabledFullAds()) return
        val activity = homeRef.get()?.homeActivity ?: return
        // The callback may arrive off the main thread. The check runs again on the UI thread
        // because the activity can finish before the posted block runs.
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                sdk.launchFullScreenAd(activity, FullScreenAdPosition.PUSH_APP)
            }
        }
    }
}
