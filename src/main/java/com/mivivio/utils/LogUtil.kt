/*
 * A thin wrapper over android.util.Log. The one-argument d and debug both log at debug level under
 * the tag MiviVio, and w accepts a null throwable.
 */
package com.mivivio.utils

import android.util.Log

object LogUtil {
    private const val TAG = "MiviVio"

    @JvmStatic
    fun d(msg: String) = d(TAG, msg)

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun v(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String, t: Throwable?) {
        Log.w(tag, msg, t)
    }

    @JvmStatic
    fun debug(msg: String) = d(TAG, msg)
}
