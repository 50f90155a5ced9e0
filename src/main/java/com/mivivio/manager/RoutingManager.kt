/*
 * Starts the intent from the given activity. Exceptions from startActivity reach the caller.
 */
package com.mivivio.manager

import android.app.Activity
import android.content.Intent

object RoutingManager {
    fun routeIntent(activity: Activity, intent: Intent) {
        activity.startActivity(intent)
    }
}
