/*
 * Sends a home_start event with no parameters each time onStart is called.
 */
package com.dorraro.traffic.report

import com.mivivio.report.Report

object HomeLifecycleReporterManager {
    fun onStart() {
        Report.event("home_start")
    }
}
