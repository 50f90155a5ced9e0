// Stands in for the host app's Application.
package com.whatsappprime

import android.app.Application
import app.ui.tint.ComponentContainer
import com.mivivio.MiviVio
import com.mivivio.manager.PerformanceAnalyticsManager

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        MiviVio.init(this, ComponentContainer())
        PerformanceAnalyticsManager.onApplicationCreate()
    }
}
