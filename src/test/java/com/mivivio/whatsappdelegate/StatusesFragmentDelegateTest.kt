/*
 * Tests the statuses fragment's delegate inside HomeActivity: status-send ad preloading, opening a
 * status for result, handling the result, removing items and shutting down the worker thread.
 * home() first shows any leftover status-send ad so that state from earlier tests does not affect
 * the load counts. loads() counts the matching interstitial load reports.
 */
package com.mivivio.whatsappdelegate

import android.app.Activity
import android.database.DataSetObserver
import android.view.View
import android.widget.ListView
import app.ui.tint.StatusItem
import com.dorraro.traffic.StatusTrafficSdk
import com.whatsappprime.HomeActivity
import com.whatsappprime.R
import com.whatsappprime.status.StatusesFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.*

@RunWith(RobolectricTestRunner::class)
class StatusesFragmentDelegateTest {
    private fun loads() = reports("ads_sdk_load_ad").count { "sdk=applovin, format=interstitial" in it }

    // Starts home and drops any status-send ad a previous test left loaded.
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().also {
        StatusTrafficSdk.getInstance().showSdkStatusSendAd(it.get())
    }

    @Test
    fun statuses() {
        serveSample()
        val c = home()
        val a = c.get()
        a.findViewById<View>(R.id.cc_status_fab_camera).performClick()
        assertTrue("from=fabCamera" in reports("status_publish").last())
        // One click on the camera FAB logs fabCamera and triggers exactly one interstitial
        // preload.
        assertTrue(settle { loads() == 1 })
        val f = a.fragmentManager.findFragmentById(R.id.cc_statuses_container) as StatusesFragment
        val x = StatusItem("x@s")
        val y = StatusItem("y@s")
        // x appears twice so removeItem below can be checked for removing only its first
        // occurrence.
        f.statusItems = mutableListOf(x, y, x)
        // Clicking position 1 opens y's status for result with request code 1006 and its jid as
        // the "jid" extra.
        f.view!!.findViewById<ListView>(android.R.id.list).performItemClick(null, 1, 1)
        val r = shadowOf(a).nextStartedActivityForResult
        assertEquals(1006, r.requestCode)
        assertEquals("y@s", r.intent.getStringExtra("jid"))
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null)
        c.pause().resume()
        // After an OK result and a resume, two status_destroy mod_ads reports are logged.
        assertTrue(settle { reports("mod_ads").count { "status_destroy" in it } == 2 })
        var n = 0
        f.statusAdapter.registerDataSetObserver(object : DataSetObserver() { override fun onChanged() { n++ } })
        // The delegate is a private field, so it is read by reflection to reach removeItem and
        // workerHandler.
        val d = f.javaClass.getDeclaredField("delegate").apply { isAccessible = true }.get(f) as StatusesFragmentDelegate
        // Removing x drops only the first x, leaving [y, x], and notifies the adapter's observers
        // exactly once.
        d.removeItem(x)
        assertEquals(listOf(y, x), f.statusItems)
        assertEquals(1, n)
        // Destroying the activity must end the worker looper's thread; join waits up to 2000 ms
        // before the isAlive check.
        c.pause().stop().destroy()
        d.workerHandler.looper.thread.join(2000)
        assertFalse(d.workerHandler.looper.thread.isAlive)
    }

    @Test
    fun paidSkipsPreload() {
        serveSample()
        asPaidMember {
            // As a paid member, the text FAB logs status_send with not_allowEnabledFullAds and
            // makes no interstitial load.
            home().get().findViewById<View>(R.id.cc_status_fab_text).performClick()
            settle { true }
            assertTrue("error_message=not_allowEnabledFullAds" in reports("status_send").single())
            assertEquals(0, loads())
        }
    }
}
