package com.dorraro.traffic

import android.app.Activity
import java.lang.ref.WeakReference

/** Holds the started home screen (weakly) until it is destroyed. */
object HomeLifecycleAdManager {
    var homeActivity: WeakReference<Activity>? = null
        private set

    fun onStart(activity: Activity, fromBackground: Boolean) {
        homeActivity = WeakReference(activity)
    }

    fun onDestroy() {
        homeActivity = null
    }
}
