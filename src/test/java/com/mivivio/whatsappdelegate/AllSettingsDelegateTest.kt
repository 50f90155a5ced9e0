/*
 * Opens the settings screen and checks two things: the title text, and that clicking the modDon
 * view starts an ACTION_VIEW intent for the project site URL.
 */
package com.mivivio.whatsappdelegate

import android.content.Intent
import android.widget.TextView
import com.whatsappprime.R
import com.whatsappprime.youbasha.ui.YoSettings.AllSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AllSettingsDelegateTest {
    @Test
    fun settings() {
        val a = Robolectric.buildActivity(AllSettings::class.java).setup().get()
        assertEquals("Prime 19.35.7", a.findViewById<TextView>(R.id.cc_tv_wa_title).text.toString())
        a.findViewById<android.view.View>(R.id.modDon).performClick()
        val i = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertEquals("https://www.project-site.example/", i.dataString)
    }
}
