/*
 * Reports each message sent to the status broadcast recipient, with its type and its applied
 * status options, and then sets a flag on the traffic SDK so that a status-send ad can be shown.
 */
package com.mivivio.utils

import hostapp.MessageData
import com.mivivio.report.Report
import com.dorraro.traffic.StatusTrafficSdk

object StatusUtil {

    fun onSendStatusBroadcast(data: MessageData?) {
        if (data == null) {
            return
        }
        if (PrivacyUtils.isStatusBroadcastJid(data.key?.recipient?.toString())) {
            data.let {
                val statusType = it.type
                // Joins the report strings with commas, so [FONT, EMOJI] becomes "font,emoji"; a
                // null list passes null on.
                val apply = it.status_apply?.joinToString(",") { status -> status.report }
                Report.reportSendStatus(statusType, apply)
            }
            StatusTrafficSdk.getInstance().statusSendShowAd = true
        }
    }

    enum class StatusApply(val report: String) {
        FONT("font"),
        STICKER("sticker"),
        EMOJI("emoji")
    }
}
