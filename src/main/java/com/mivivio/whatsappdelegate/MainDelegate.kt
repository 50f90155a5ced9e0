/*
 * Runs the main screen's ad setup and splash handoff. onCreate goes through initAdBlock for a
 * logged-in user. When either the ad-block scene or the main-splash scene is allowed, it reports
 * the fetch and loads the ad block and splash remote config on the ad IO executor. Otherwise it
 * reports that ads are not allowed. launchMainSplashAd either loads and shows the SDK splash ad or
 * routes at once. Every route goes through startNextActivity, which forwards the intent and
 * finishes the host. isWaitingMainSplash tells callers whether the SDK already holds a splash ad.
 */
package com.mivivio.whatsappdelegate

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.mivivio.manager.RoutingManager
import com.mivivio.utils.AppExecutors
import com.mivivio.whatsappdelegate.base.ActivityDelegate
import com.dorraro.traffic.AdSceneManager
import com.dorraro.traffic.StatusTrafficSdk
import com.dorraro.traffic.data.vo.isNullOrEmpty
import com.dorraro.traffic.report.AdGeneralSwitchReporter
import com.whatsappprime.Me

class MainDelegate(targetActivity: Activity) : ActivityDelegate(targetActivity) {

    fun onCreate(me: Me?, registrationState: Int) {
        initAdBlock(me, registrationState)
    }

    /**
     * 初始化广告屏蔽规则
     */
    private fun initAdBlock(me: Me?, registrationState: Int){
        // Only a non-null Me with registrationState 3 (REGISTRATION_STATE_LOGIN) goes on. Any
        // other state, for example 2, skips ad setup and reports nothing.
        if (me != null && registrationState == REGISTRATION_STATE_LOGIN) {
            val activity = mHostActivity
            if (activity != null) {
                //判断是否允许初始化广告模块
                if (!AdSceneManager.getInstance().allowEnableAd(AdSceneManager.AdScene.AD_BLOCK)
                    && !AdSceneManager.getInstance().allowEnableAd(AdSceneManager.AdScene.MAIN_SPLASH)) {
                    //上报不允许启用广告
                    AdGeneralSwitchReporter.report(AdGeneralSwitchReporter.Type.MAIN, AdGeneralSwitchReporter.Action.BUSINESS_CONTROLLER_NOT_ALLOW_ENABLED)
                } else {
                    //上报获取广告模块配置
                    AdGeneralSwitchReporter.report(AdGeneralSwitchReporter.Type.MAIN, AdGeneralSwitchReporter.Action.FETCH_AD)
                    // The SDK loads run on the ad IO executor rather than the calling thread.
                    AppExecutors.getInstance().adIO().execute {
                        val statusTrafficSdk: StatusTrafficSdk = StatusTrafficSdk.getInstance()
                        // The activity may be destroyed or finishing by the time the executor runs
                        // this task, so loading is skipped in that case.
                        if (!activity.isDestroyed && !activity.isFinishing) {
                            //初始化广告拦截
                            statusTrafficSdk.loadAdBlock(activity)
                            statusTrafficSdk.loadMainSplashAdRemoteConfig(activity)
                        }
                    }
                }
            }
        }
    }


    /**
     * 加载开屏广告，结束后跳转到下一个页面
     */
    fun launchMainSplashAd(routeIntent: Intent) {
        val activity = mHostActivity?: return
        if (AdSceneManager.getInstance().allowEnableAd(AdSceneManager.AdScene.MAIN_SPLASH)) {
            val statusTrafficSdk: StatusTrafficSdk = StatusTrafficSdk.getInstance()
            // callBack routes onward to the next screen. It is given to loadSdkMainSplashAd
            // directly and, through onShowListener, to showMainSplashAd, so both the show path and
            // the SDK's other path can end in routing.
            val callBack: () -> Unit = {
                startNextActivity(activity, routeIntent)
            }
            val onShowListener: () -> Unit = {
                statusTrafficSdk.showMainSplashAd(activity, callBack)
            }
            statusTrafficSdk.loadSdkMainSplashAd(activity, onShowListener, callBack)
        } else {
            // With the splash scene disabled, routing happens at once and no ad is loaded.
            startNextActivity(activity, routeIntent)
        }
    }


    private fun startNextActivity(activity: Activity, routeIntent: Intent) {
        RoutingManager.routeIntent(activity, routeIntent)
        // Passing 0, 0 suppresses the transition animation. finish then removes the host, so Back
        // does not return to it.
        activity.overridePendingTransition(0, 0)
        activity.finish()
    }

    companion object{
        /**
         * The registrationState value that initAdBlock treats as logged in.
         */
        private const val REGISTRATION_STATE_LOGIN = 3

        @JvmStatic
        fun isWaitingMainSplash(): Boolean{
            // Returns true only when the splash scene is allowed and the SDK's mainSplashAd is not
            // null or empty by isNullOrEmpty. In every other case it returns false.
            if (AdSceneManager.getInstance().allowEnableAd(AdSceneManager.AdScene.MAIN_SPLASH)) {
                val isAd = isNullOrEmpty(StatusTrafficSdk.getInstance().mainSplashAd).not()
                Log.e("robin", "isAd:$isAd")
                return isAd
            }
            return false
        }
    }
}
