/*
 * Forwards map parameters unchanged as mod_ads or status_send events. Only reportModAds is exposed
 * as static to Java.
 */
package com.dorraro.traffic.report

import com.mivivio.report.Report

object StatusTrafficReporter {
    @JvmStatic
    fun reportModAds(params: Map<String, String>) {
        Report.event("mod_ads", params)
    }

    fun reportStatusSend(params: Map<String, String>) {
        Report.event("status_send", params)
    }
}
