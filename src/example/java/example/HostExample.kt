// The start: plays the host app under Robolectric against the config-server stand-in and its sample config,
// and prints what each screen shows.
package example

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.tint.Outbox
import com.mivivio.message.MessageHelper
import com.whatsappprime.Conversation
import com.whatsappprime.HomeActivity
import com.whatsappprime.Main
import com.whatsappprime.R
import com.whatsappprime.youbasha.ui.YoSettings.AllSettings
import configserver.ConfigServer
import hostapp.UserJid
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * Robolectric simulates the framework here, so activities, the main looper, the log, toasts and
 * dialogs all run in the test JVM and can be inspected through their shadows.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {

    /**
     * Polls a condition while letting queued main-looper work run. Each of at most 200 rounds
     * idles the main looper, checks the condition and otherwise sleeps 20 ms, so it gives up after
     * about 4 seconds without failing, and the caller prints whatever state was reached.
     */
    private fun settle(until: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        }
    }

    /**
     * A view missing from the layout makes findViewById return null, and reading its visibility
     * then throws.
     */
    private fun shown(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Keeps the messages logged under the Report tag that start with the given prefix, in log
     * order; an event never logged gives an empty list.
     */
    private fun events(name: String) = ShadowLog.getLogsForTag("Report").map { it.msg }.filter { it.startsWith(name) }

    @Test
    fun run() {
        // The property is set before any activity is built, so code reading it during activity
        // setup sees this server's address.
        val server = ConfigServer().start()
        System.setProperty("mivivio.config.url", server.url)
        println("Config server: ${server.url}")

        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        // The launcher counts as done once it finishes; its next started activity shows where it
        // routed.
        settle { main.isFinishing }
        println("Launcher: splash ad ${events("mod_ads").filter { "main_splash" in it }}, then routed to ${shadowOf(main).nextStartedActivity?.component?.shortClassName}")

        // The controller is kept, not just the activity, so home can be paused and resumed later.
        val homeController = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = homeController.get()
        // Both conditions are awaited together; if either never comes, the next lines print null
        // or false instead of failing.
        settle { ShadowAlertDialog.getLatestAlertDialog() != null && shown(home, R.id.cc_conversations_fab_ad) }
        println("Home: update dialog \"${ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message }}\"")
        val fab = home.findViewById<ImageView>(R.id.cc_conversations_fab_ad)
        // The FAB's tag is stored with the FAB's own id as the key.
        println("Home: conversation FAB shown=${shown(home, R.id.cc_conversations_fab_ad)} holding ${fab.getTag(fab.id)}")
        fab.performClick()
        println("Home: FAB click opened ${shadowOf(home).nextStartedActivityForResult?.let { "${it.intent.component?.shortClassName} for result ${it.requestCode}" }}")
        home.findViewById<View>(R.id.cc_status_fab_camera).performClick()
        // last() throws if no status_publish event has been logged.
        println("Statuses: camera FAB reported ${events("status_publish").last()}")

        // A temporary 1024-byte file of zeros is sent with a caption to two recipients, and every
        // resulting outbox entry is printed.
        val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(1024)) }
        MessageHelper.sendPhotoTo(listOf(UserJid("status", "broadcast"), UserJid("123456", "s.host")), photo, "Hello")
        Outbox.entries.forEach { println("Outbox: ${it.type} \"${it.caption}\" to ${it.recipients}, ${it.bytes} bytes") }

        val conversationController = Robolectric.buildActivity(Conversation::class.java).setup()
        val conversation = conversationController.get()
        settle { shown(conversation, R.id.cc_speed_play) }
        val menu = RoboMenu(conversation)
        conversation.onPrepareOptionsMenu(menu)
        // getItem(0) throws unless onPrepareOptionsMenu added at least one item.
        conversation.onOptionsItemSelected(menu.getItem(0))
        println("Conversation: menu \"${menu.getItem(0).title}\" -> toast \"${ShadowToast.getTextOfLatestToast()}\"")
        println("Conversation: revoke ad shown=${shown(conversation, R.id.cc_revoke_ad)}, video player button shown=${shown(conversation, R.id.cc_speed_play)}")
        // The conversation is destroyed before home is paused and resumed.
        conversationController.pause().stop().destroy()

        homeController.pause().resume()
        settle { shown(home, R.id.cc_home_activity_top_banner_container) }
        println("Home again: status-send ad ${events("mod_ads").filter { "status_send" in it }}")
        println("Home again: top banner shown=${shown(home, R.id.cc_home_activity_top_banner_container)}")

        val settings = Robolectric.buildActivity(AllSettings::class.java).setup().get()
        // The options menu is built into a RoboMenu by calling onCreateOptionsMenu directly, and
        // its titles are then listed in order.
        val settingsMenu = RoboMenu(settings).also { settings.onCreateOptionsMenu(it) }
        println("Settings: title \"${settings.findViewById<TextView>(R.id.cc_tv_wa_title).text}\", menu ${(0 until settingsMenu.size()).map { settingsMenu.getItem(it).title }}")
        server.stop()
    }
}
