/*
 * Opens a link through an ACTION_VIEW intent. A null or empty link does nothing, and a failure to
 * start any app is logged, not thrown.
 */
package com.dorraro.traffic.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.mivivio.utils.LogUtil

object OpenLinkUtil {
    /** Opens a store link (market:// or https://) in whatever app handles it. */
    @JvmStatic
    fun openGooglePlayData(context: Context, link: String?) {
        if (link.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.w("OpenLinkUtil", "Cannot open $link", e)
        }
    }
}
