/*
 * Opens a URL with ACTION_VIEW from an activity. Only ActivityNotFoundException is caught and
 * logged; other exceptions from startActivity still reach the caller.
 */
package com.mivivio.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

object ActivityUtil {
    @JvmStatic
    fun safeOpenBrowser(activity: Activity, url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            LogUtil.w("ActivityUtil", "No browser for $url", e)
        }
    }
}
