/*
 * Every event becomes one info log line: the name, then its parameter map. For example, home_start
 * with no map logs "home_start {}". The helpers turn their arguments into named events. In
 * handleMessageV3, the extra map is added last, so a server, to or status key in it replaces the
 * record's own value, and a null extra adds nothing.
 */
package com.mivivio.report

import android.util.Log
import app.ui.tint.MessageRecord

object Report {
    // The one event sink: a log line under tag "Report".
    @JvmStatic
    @JvmOverloads
    fun event(name: String, params: Map<String, Any?> = emptyMap()) {
        Log.i("Report", "$name $params")
    }

    fun handleMessageV3(data: MessageRecord, extra: Map<String, Any?>?) {
        event("message_status", mapOf("server" to data.recipient.getServer(),
            "to" to data.recipient.getObfuscatedString(), "status" to data.status) + extra.orEmpty())
    }

    fun statusPublishFrom(from: String) = event("status_publish", mapOf("from" to from))

    fun reportAppInitToEULALaunchTime(duration: Long) = event("app_init_to_eula", mapOf("duration" to duration))

    fun reportChannel(channel: String) = event("channel", mapOf("channel" to channel))

    fun reportAppInitToHomeLaunchTime(duration: Long) = event("app_init_to_home", mapOf("duration" to duration))

    fun reportSendStatus(type: String?, apply: String?) = event("status_send", mapOf("type" to type, "apply" to apply))
}
