/*
 * Holds the openConversation and installApp helpers that other tests in this package share. It
 * also tests the conversation screen's config-driven managers, options menu, revoke ad and
 * paid-member gate.
 */
package com.mivivio.whatsappdelegate

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.View
import com.mivivio.manager.ConversationRowRevokeManager
import com.mivivio.manager.VideoPlayerExtraActionManager
import com.whatsappprime.Conversation
import com.whatsappprime.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowToast
import testing.asPaidMember
import testing.reports
import testing.serveSample

/**
 * setup() drives the Conversation activity through create, start and resume before it is returned.
 */
fun openConversation(): Conversation = Robolectric.buildActivity(Conversation::class.java).setup().get()

/** Installs [pkg] with a launcher activity. */
fun installApp(pm: PackageManager, pkg: String) = ComponentName(pkg, "$pkg.L").also {
    // Installs the package, adds the component and gives it a MAIN/LAUNCHER filter, so launcher
    // lookups for the package find the returned ComponentName.
    shadowOf(pm).run {
        installPackage(PackageInfo().apply { packageName = pkg })
        addActivityIfNotPresent(it)
        addIntentFilterForActivity(it, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
}

@RunWith(RobolectricTestRunner::class)
class ConversationActivityDelegateTest {

    @Test
    fun menuAndManagers() {
        // Every "com.example" is rewritten to "t3". Package names such as "t3.videoapp" therefore
        // prove the managers read the served config.
        serveSample { it.replace("com.example", "t3") }
        val a = openConversation()
        assertEquals("t3.videoapp", VideoPlayerExtraActionManager.isReady()?.packageName)
        assertEquals("t3.revokeapp", ConversationRowRevokeManager.fullScreenAdConfig?.packageName)
        assertEquals(listOf("ad_general_switch {type=conversation, action=fetch_ad}"), reports("ad_general_switch"))
        val menu = RoboMenu(a)
        a.onPrepareOptionsMenu(menu)
        // Preparing the menu a second time must not add the item again, so the size stays 1.
        a.onPrepareOptionsMenu(menu)
        assertEquals(1, menu.size())
        assertEquals("Search music", menu.getItem(0).title)
        a.onOptionsItemSelected(menu.getItem(0))
        // The menu item only shows a toast and logs one mod_ads report with action=2 and
        // event=discover_media.
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast())
        val r = reports("mod_ads").single()
        assertTrue(r, "action=2" in r && "event=discover_media" in r)
    }

    @Test
    fun paidMember() {
        serveSample()
        // asPaidMember flips the billing flag for the block only. Inside it, the revoke ad is
        // hidden and the single switch report is the not-allowed one.
        asPaidMember {
            assertEquals(View.GONE, openConversation().findViewById<View>(R.id.cc_revoke_ad).visibility)
            assertEquals("ad_general_switch {type=conversation, action=business_controller_not_allow_enabled}", reports("ad_general_switch").single())
        }
    }

    @Test
    fun revokeAd() {
        serveSample()
        val a = openConversation()
        val ad = a.findViewById<View>(R.id.cc_revoke_ad)
        assertEquals(View.VISIBLE, ad.visibility)
        ad.performClick()
        // While the package is not installed, a click opens its store details page.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.revokeapp", shadowOf(a).nextStartedActivity.dataString)
        val c = installApp(a.packageManager, "com.example.revokeapp")
        // Once the package is installed, the same click launches its launcher component.
        ad.performClick()
        assertEquals(c, shadowOf(a).nextStartedActivity.component)
        // Scene off or isAdShow false hides the ad; a missing isAdShow shows it.
        val (r, s) = "\"CONVERSATION_REVOKE_AD\": " to "\"isAdShow\": "
        // Each triple holds a text to replace, its replacement and the expected visibility. The
        // third case removes the isAdShow key entirely. The `to` text is the assertion message, so
        // a failure names its case.
        for ((from, to, v) in listOf(Triple(r + true, r + false, View.GONE), Triple(s + true, s + false, View.GONE), Triple(s + true, "\"x\": 0", View.VISIBLE))) {
            serveSample { it.replace(from, to) }
            assertEquals(to, v, openConversation().findViewById<View>(R.id.cc_revoke_ad).visibility)
        }
    }
}
