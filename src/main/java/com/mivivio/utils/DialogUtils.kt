/*
 * Shows a dialog only while its activity is neither finishing nor destroyed. Dismisses only a
 * dialog that is showing, and logs an IllegalArgumentException from dismiss instead of rethrowing
 * it.
 */
package com.mivivio.utils

import android.app.Activity
import android.app.Dialog

object DialogUtils {
    @JvmStatic
    fun showDialogSafely(activity: Activity, dialog: Dialog?) {
        if (dialog != null && !activity.isFinishing && !activity.isDestroyed) dialog.show()
    }

    @JvmStatic
    fun dismissDialogSafely(dialog: Dialog) {
        try {
            if (dialog.isShowing) dialog.dismiss()
        } catch (e: IllegalArgumentException) {
            LogUtil.w("DialogUtils", "dismiss failed", e)
        }
    }
}
