// Stands in for the host app's home activity.
package com.whatsappprime

import android.content.Intent
import android.os.Bundle
import app.ui.tint.BaseActivity
import com.mivivio.whatsappdelegate.HomeActivityDelegate
import com.whatsappprime.status.StatusesFragment

class HomeActivity : BaseActivity() {
    val delegate = HomeActivityDelegate(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_activity_home)
        delegate.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.cc_statuses_container, StatusesFragment()).commit()
        }
    }

    override fun onStart() {
        super.onStart()
        delegate.onStart()
    }

    override fun onResume() {
        super.onResume()
        delegate.onResume()
    }

    override fun onDestroy() {
        delegate.onDestroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!delegate.interceptActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
