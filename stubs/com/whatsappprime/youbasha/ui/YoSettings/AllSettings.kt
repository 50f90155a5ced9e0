// Stands in for the host app's settings activity.
package com.whatsappprime.youbasha.ui.YoSettings

import android.os.Bundle
import android.view.Menu
import app.ui.tint.BaseActivity
import app.ui.tint.TintHelper
import com.mivivio.whatsappdelegate.AllSettingsDelegate
import com.whatsappprime.R

class AllSettings : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_activity_settings)
        TintHelper.createNavigationToolbar(this, R.id.cc_settings_toolbar)
        AllSettingsDelegate(this).onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        TintHelper.addContactQrMenuItems(this, menu)
        return true
    }
}
