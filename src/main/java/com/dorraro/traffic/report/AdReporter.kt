/*
 * Sends the integer action as an ad_action event. The method is open so subclasses can send their
 * own event instead.
 */
package com.dorraro.traffic.report

import com.mivivio.report.Report

open class AdReporter {
    open fun report(action: Int) {
        Report.event("ad_action", mapOf("action" to action))
    }
}
