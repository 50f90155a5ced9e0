/*
 * Drives HomeActivity through its config-driven features: the update dialog, the FAB ad, the
 * status-send top banner and the update checks. update() serves a temp folder holding an optional
 * update.json; passing null leaves the file out so the query fails. dialog() is Robolectric's
 * latest alert dialog. Config fetches and ad loads run in the background, so results are awaited
 * with settle.
 */
package com.mivivio.whatsappdelegate

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.dorraro.traffic.StatusTrafficSdk
import com.dorraro.traffic.billing.AdBlockActivity
import com.dorraro.traffic.data.vo.AdBlockConfig
import com.mivivio.coocoosp.SPDelegate
import com.mivivio.utils.AppExecutors
import com.mivivio.widget.HomeTopBannerContainer
import com.whatsappprime.HomeActivity
import com.whatsappprime.R
import configserver.ConfigServer
import java.io.File
import java.nio.file.Files
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog as dialog
import testing.*

@RunWith(RobolectricTestRunner::class)
class HomeActivityDelegateTest {
    private fun start() = Robolectric.buildActivity(HomeActivity::class.java).setup()
    // This points the config URL property at a server holding only update.json. It is used instead
    // of serveSample when a test needs a specific update answer.
    private fun update(json: String?) = Files.createTempDirectory("u").toFile().let { d ->
        json?.let { File(d, "update.json").writeText(it) }
        System.setProperty("mivivio.config.url", ConfigServer(d).start().url)
    }

    @Test
    fun home() {
        serveSample()
        val c = start()
        val a = c.get()
        val fab = a.findViewById<ImageView>(R.id.cc_conversations_fab_ad)
        // The update dialog and the FAB both depend on fetched config, so the test waits for both
        // to appear.
        assertTrue(settle { dialog() != null && fab.visibility == View.VISIBLE })
        val d = dialog()
        assertEquals("Version 19.36.0 is available.", shadowOf(d).message)
        // Showing the suggest-update dialog stores a positive timestamp under
        // last_suggest_update_timestamp.
        assertTrue(SPDelegate.getInstance().getLongValue("last_suggest_update_timestamp", 0) > 0)
        // The FAB stores its AdBlockConfig as a tag keyed by its own id. A click then starts
        // AdBlockActivity with request code 1004.
        assertTrue(fab.getTag(fab.id) is AdBlockConfig)
        assertEquals(R.drawable.cc_icon_fab_ad_block, shadowOf(fab.drawable).createdFromResId)
        fab.performClick()
        shadowOf(a).nextStartedActivityForResult.let {
            assertEquals(AdBlockActivity::class.java.name, it.intent.component!!.className)
            assertEquals(1004, it.requestCode)
        }
        // An ACTION_UP on fabdiv is enough to log a status_publish report mentioning fabAux.
        a.findViewById<View>(R.id.fabdiv).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertTrue("fabAux" in reports("status_publish").last())
        // settle { true } idles the main looper once and returns at once.
        settle { true }
        // Setting the flag makes the next resume show the status-send banner. Showing it clears
        // the flag and logs two status_send mod_ads reports.
        StatusTrafficSdk.getInstance().statusSendShowAd = true
        val banner = a.findViewById<HomeTopBannerContainer>(R.id.cc_home_activity_top_banner_container)
        c.pause().resume()
        assertTrue(settle { reports("mod_ads").count { "status_send" in it } == 2 && banner.isShow })
        assertFalse(StatusTrafficSdk.getInstance().statusSendShowAd)
        assertTrue(banner.adContainer.childCount > 0)
        // Clicking child 1 of the banner closes it and logs a single click-close report.
        banner.getChildAt(1).performClick()
        assertFalse(banner.isShow)
        assertTrue("sdk=bigo" in reports("ads_sdk_click_close").single())
        // Two further resume cycles neither bring the banner back nor replace the update dialog,
        // so dialog() is still d.
        repeat(2) { c.pause().resume(); settle { true } }
        assertFalse(banner.isShow)
        assertSame(d, dialog())
    }

    @Test
    fun bannerSceneSwitchedOffOnceConfigArrives() {
        serveSample { it.replace("\"HOME_TOP_BANNER_AD\": true", "\"HOME_TOP_BANNER_AD\": false") }
        val sdk = StatusTrafficSdk.getInstance()
        // The SDK's private config is cleared by reflection so the banner load starts before any
        // config is present. With the scene switched off, no banner load may be reported once
        // config arrives.
        StatusTrafficSdk::class.java.getDeclaredField("config").apply { isAccessible = true }.set(sdk, null)
        sdk.loadSdkHomeTopBannerAd(Robolectric.buildActivity(Activity::class.java).setup().get())
        // This blocks until an empty task submitted to the adIO executor has run.
        AppExecutors.getInstance().adIO().submit {}.get()
        settle { true }
        assertNotNull(sdk.adBlock)
        assertTrue(reports("ads_sdk_load_ad").none { "format=banner" in it })
    }

    @Test
    fun fabAdInstallsApk() {
        // Renaming the adBlock key removes the ad-block config. The FAB then shows the app-install
        // flow: a dialog titled "Fab App", then a download of the APK into filesDir.
        serveSample { it.replace("\"adBlock\"", "\"x\"") }
        val c = start()
        val a = c.get()
        val fab = a.findViewById<ImageView>(R.id.cc_conversations_fab_ad)
        assertTrue(settle { dialog() != null && fab.visibility == View.VISIBLE })
        fab.performClick()
        settle { true }
        assertEquals("Fab App", shadowOf(dialog()).title)
        assertTrue(settle { File(a.filesDir, "com.example.fabapp.apk").exists() })
        // Each poll pauses and resumes the activity until it starts an intent with the
        // package-archive MIME type.
        assertTrue(settle { c.pause().resume(); shadowOf(a).nextStartedActivity?.type == "application/vnd.android.package-archive" })
        settle { true } // runs the last resume's ad load, which would stay pending in static state
    }

    @Test
    fun forceUpdateOnEveryCheck() {
        // With forceUpdate true the dialog demands the new version, and each resume check shows a
        // fresh dialog that is showing.
        update("""{"forceUpdate": true, "url": "u", "newVersion": "20"}""")
        val c = start()
        assertTrue(settle { dialog() != null })
        val d = dialog()
        assertEquals("Version 20 is required to continue.", shadowOf(d).message)
        c.pause().resume()
        assertTrue(settle { dialog() !== d && dialog().isShowing })
    }

    @Test
    fun failedQueryShowsNone() {
        // No update.json is written, so the update query fails and no dialog appears even after
        // settle runs its full time.
        update(null)
        start()
        settle()
        assertNull(dialog())
    }
}
