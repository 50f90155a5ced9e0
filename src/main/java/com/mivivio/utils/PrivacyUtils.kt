/*
 * True only when the jid equals the broadcast constant exactly. A null jid gives false.
 */
package com.mivivio.utils

object PrivacyUtils {
    @JvmStatic
    fun isStatusBroadcastJid(jid: String?): Boolean = jid == "status@broadcast"
}
