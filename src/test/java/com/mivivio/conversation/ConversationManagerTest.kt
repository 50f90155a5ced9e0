/*
 * Exercises the video-player extra-action button, its click branches and two report paths under
 * Robolectric. Each test seeds config with serveSample, which also re-inits the traffic SDK. Icon
 * downloads, dialogs and reports all arrive from background work, so the tests poll with settle
 * before asserting. Assertions read the "Report" log through reports, so each expected string must
 * match the logged event text exactly.
 */
package com.mivivio.conversation

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import app.ui.tint.MessageRecord
import com.dorraro.traffic.StatusTrafficSdk
import com.dorraro.traffic.data.vo.DownloadVideoConfig
import com.mivivio.manager.VideoPlayerExtraActionManager
import com.mivivio.utils.StatusUtil
import com.mivivio.whatsappdelegate.installApp
import com.mivivio.whatsappdelegate.openConversation
import com.whatsappprime.R
import hostapp.MessageData
import hostapp.UserJid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import testing.reports
import testing.serveSample
import testing.settle

@RunWith(RobolectricTestRunner::class)
class ConversationManagerTest {
    /**
     * VideoPlayerExtraActionManager is a singleton object. Its iconBitmap and config therefore
     * carry over between tests and reflect whichever config was served last.
     */
    private val m = VideoPlayerExtraActionManager

    @Test
    fun extraButton() {
        serveSample()
        val a = openConversation()
        // The button takes the already-loaded icon, so the test waits for the bitmap first.
        // Otherwise the assertSame on the button's drawable below would have nothing to match.
        settle { m.iconBitmap != null }
        ConversationManager.initExtraActionButton(a.findViewById(R.id.cc_video_player_overlay))
        val b = a.findViewById<ImageView>(R.id.cc_speed_play)
        assertEquals(View.VISIBLE, b.visibility)
        // 16 is the width of the sample icon served from the stub config folder.
        assertEquals(16, m.iconBitmap!!.width)
        assertSame(m.iconBitmap, (b.drawable as BitmapDrawable).bitmap)
        b.performClick()
        // The click logs action=1 and then the installed check (action=2), so the test waits for
        // both reports as well as the dialog.
        settle { ShadowAlertDialog.getLatestAlertDialog() != null && reports("video_player_extra_action").size > 1 }
        assertEquals("Video App", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertTrue(reports("video_player_extra_action").containsAll(listOf(
            "video_player_extra_action {action=1}", "video_player_extra_action {action=2, installed=false}")))
        // Inserting "[], \"x\": [" leaves downloadVideo as an empty array and moves the old
        // entries under an unused key. With no video config the button is GONE on a fresh
        // conversation.
        serveSample { it.replace("\"downloadVideo\": [", "\"downloadVideo\": [], \"x\": [") }
        assertEquals(View.GONE, openConversation().findViewById<View>(R.id.cc_speed_play).visibility)
    }

    @Test
    fun clickBranches() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun click(pkg: String?, type: String?): Intent? {
            m.click(a, DownloadVideoConfig(null, pkg, type, null, "https://store/$pkg"))
            settle { shadowOf(a).peekNextStartedActivity() != null }
            return shadowOf(a).nextStartedActivity
        }
        // Registering "p" with a launcher activity sends the first click down the installed
        // branch, which launches that component. "q" stays uninstalled, so its click opens the
        // store URL instead.
        val c = installApp(a.packageManager, "p")
        assertEquals(c, click("p", "google_play")!!.component)
        assertEquals("https://store/q", click("q", "google_play")!!.dataString)
        // A non-store type for an uninstalled package and a null package start no activity.
        assertEquals(null, click("q", "other"))
        assertEquals(null, click(null, "google_play"))
        // substringAfter(' ') strips the event name, so only the argument maps of the four reports
        // are compared, in log order.
        assertEquals(listOf("{action=2, installed=true}", "{action=7}", "{action=2, installed=false}", "{action=2, installed=false}"),
            reports("video_player_extra_action").map { it.substringAfter(' ') })
    }

    @Test
    fun statusReports() {
        // The recipient "123456" is logged masked as "****56", keeping only the last two digits
        // along with the server.
        ConversationManager.process0CYStatusUpdated(MessageRecord(UserJid("123456", "s.host"), "read"))
        settle { reports("message_status").isNotEmpty() }
        assertEquals(listOf("message_status {server=s.host, to=****56@s.host, status=read}"), reports("message_status"))
        val sdk = StatusTrafficSdk.getInstance()
        // The flag is cleared first so that its later true value proves the status broadcast set
        // it.
        sdk.statusSendShowAd = false
        // A recipient that is not status@broadcast, and a null message, log no status_send and
        // leave the flag false.
        StatusUtil.onSendStatusBroadcast(MessageData(MessageData.Key(UserJid("1", "s.host")), "image", null))
        StatusUtil.onSendStatusBroadcast(null)
        assertFalse(sdk.statusSendShowAd)
        assertEquals(listOf<String>(), reports("status_send"))
        // The apply list is logged as lowercase names joined by commas, for example "font,emoji".
        StatusUtil.onSendStatusBroadcast(MessageData(MessageData.Key(UserJid("status", "broadcast")), "text",
            listOf(StatusUtil.StatusApply.FONT, StatusUtil.StatusApply.EMOJI)))
        assertEquals(listOf("status_send {type=text, apply=font,emoji}"), reports("status_send"))
        assertTrue(sdk.statusSendShowAd)
        // This restores the flag because the SDK instance outlives this test.
        sdk.statusSendShowAd = false
    }
}
