/*
 * Sends ad_general_switch events with the lowercased type and action; for example, CONVERSATION
 * with FETCH_AD gives conversation and fetch_ad.
 */
package com.dorraro.traffic.report

import com.mivivio.report.Report

object AdGeneralSwitchReporter {
    enum class Type { MAIN, CONVERSATION }
    enum class Action { FETCH_AD, BUSINESS_CONTROLLER_NOT_ALLOW_ENABLED }

    fun report(type: Type, action: Action) {
        Report.event("ad_general_switch", mapOf("type" to type.name.lowercase(), "action" to action.name.lowercase()))
    }
}
