/*
 * An AdReporter that sends video_player_extra_action instead of ad_action. Its extra overload adds
 * an installed flag beside the action.
 */
package com.dorraro.traffic.report

import com.mivivio.report.Report

class VideoPlayerExtraActionReporter : AdReporter() {
    override fun report(action: Int) {
        Report.event(EVENT, mapOf("action" to action))
    }

    fun report(action: Int, installed: Boolean) {
        Report.event(EVENT, mapOf("action" to action, "installed" to installed))
    }

    private companion object {
        const val EVENT = "video_player_extra_action"
    }
}
