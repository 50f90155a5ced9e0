// Stands in for the host app's launcher (EULA) activity.
package com.whatsappprime

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.mivivio.manager.PerformanceAnalyticsManager
import com.mivivio.utils.AppExecutors
import com.mivivio.whatsappdelegate.MainDelegate

class Main : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_activity_main)
        val delegate = MainDelegate(this)
        delegate.onCreate(Me(), intent.getIntExtra("registration_state", 3))
        // Queued behind the delegate's config loads on the same executor.
        AppExecutors.getInstance().adIO().execute {
            runOnUiThread {
                val home = Intent(this, HomeActivity::class.java)
                if (MainDelegate.isWaitingMainSplash()) {
                    delegate.launchMainSplashAd(home)
                } else {
                    startActivity(home)
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        PerformanceAnalyticsManager.onEULAResume()
    }
}
