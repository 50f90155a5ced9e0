/*
 * Names each event ads_sdk_ plus the lowercased action, so LOAD_AD_FAILED becomes
 * ads_sdk_load_ad_failed. One overload carries only the SDK name. The other adds the config's
 * format, an optional error and the elapsed time, which default to null and 0, and Java callers
 * get the same defaults through JvmOverloads.
 */
package com.dorraro.traffic.report

import com.dorraro.traffic.data.vo.AdsSDK
import com.mivivio.report.Report

object AdsSdkReporter {

    enum class Action { INITIALIZE, LOAD_AD, LOAD_AD_FAILED, LOAD_AD_SUCCESSFULLY, CLICK_CLOSE }

    private fun eventName(action: Action) = "ads_sdk_" + action.name.lowercase()

    @JvmStatic
    fun report(sdkName: String, action: Action) {
        Report.event(eventName(action), mapOf("sdk" to sdkName))
    }

    @JvmStatic
    @JvmOverloads
    fun report(config: AdsSDK, action: Action, errorMessage: String? = null, elapseTime: Long = 0) {
        Report.event(
            eventName(action),
            mapOf("sdk" to config.sdk, "format" to config.format, "error" to errorMessage, "elapse" to elapseTime)
        )
    }
}
