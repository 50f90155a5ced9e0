/*
 * Sends ads_fill events with the lowercased action and source names. The message is passed through
 * even when it is null.
 */
package com.dorraro.traffic.report

import com.mivivio.report.Report

object AdsFillReporter {
    enum class Action { SHOW_TIMING }
    enum class From { DESTROY }

    fun report(action: Action, from: From, message: String?) {
        Report.event("ads_fill", mapOf("action" to action.name.lowercase(), "from" to from.name.lowercase(), "message" to message))
    }
}
