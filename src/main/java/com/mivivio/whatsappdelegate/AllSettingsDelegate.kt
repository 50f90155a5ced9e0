/*
 * Adds behavior to the host settings screen once it is created. A click on the modDon view opens a
 * fixed web page through an ACTION_VIEW intent. The title view shows the app name string followed
 * by the version name of the installed package.
 */
package com.mivivio.whatsappdelegate

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.mivivio.utils.ResMgr
import com.mivivio.whatsappdelegate.base.ActivityDelegate
import com.whatsappprime.youbasha.ui.YoSettings.AllSettings

class AllSettingsDelegate(hostActivity: AllSettings) : ActivityDelegate(hostActivity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (mHostActivity.findViewById<View>(ResMgr.getId("modDon"))!!).setOnClickListener {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.project-site.example/"))
            mHostActivity.startActivity(browserIntent)
        }

        // Flags value 0 asks for basic package info, which includes versionName.
        val packageInfo = mHostActivity.packageManager.getPackageInfo(mHostActivity.packageName, 0)

        mHostActivity.findViewById<TextView>(ResMgr.getId("cc_tv_wa_title")).text =
            ResMgr.getString("cc_app_name") + " " + packageInfo.versionName
    }

}
