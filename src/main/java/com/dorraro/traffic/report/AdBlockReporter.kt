/*
 * Sends ad_block_entrance events with both enum names lowercased; for example, FAB with CLICK
 * gives type fab and action click.
 */
package com.dorraro.traffic.report

import com.mivivio.report.Report

object AdBlockReporter {
    enum class EntranceType { FAB, OTHER_ADS }
    enum class EntranceAction { SHOW, CLICK }

    fun reportEntrance(type: EntranceType, action: EntranceAction) {
        Report.event("ad_block_entrance", mapOf("type" to type.name.lowercase(), "action" to action.name.lowercase()))
    }
}
