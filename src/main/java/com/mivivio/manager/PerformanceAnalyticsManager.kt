/*
 * Measures startup time from application creation to the EULA and home screen resumes and reports
 * each duration. The start timestamp is shared state in which zero means unset.
 */
package com.mivivio.manager

import com.mivivio.report.Report
import com.mivivio.utils.ResMgr

object PerformanceAnalyticsManager {

    private var applicationCreateTime: Long = 0L

    @JvmStatic
    fun onApplicationCreate() {
        applicationCreateTime = System.currentTimeMillis()
    }

    @JvmStatic
    fun onEULAResume() {
        // Skips reporting if onApplicationCreate never ran, or if the home report has already
        // cleared the timestamp.
        if (applicationCreateTime == 0L) return
        val duration = System.currentTimeMillis() - applicationCreateTime
        Report.reportAppInitToEULALaunchTime(duration)
    }

    @JvmStatic
    fun onHomeResume() {
        if (applicationCreateTime == 0L) return
        val channelName = ResMgr.getString("UMENG_CHANNEL")
        Report.reportChannel(channelName)
        val duration = System.currentTimeMillis() - applicationCreateTime
        Report.reportAppInitToHomeLaunchTime(duration)
        // Resetting makes the home timing and channel report once per onApplicationCreate; later
        // EULA resumes are skipped too.
        applicationCreateTime = 0L
    }
}
