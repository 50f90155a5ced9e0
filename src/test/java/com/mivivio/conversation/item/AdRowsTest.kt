/*
 * Checks AdJid parcel round-trips and equality, and the avatar loading and ad-block entry of the
 * carousel conversation rows. A loopback HTTP server serves files from stubs/configserver/www and
 * records each request's User-Agent header. The test can therefore check that image requests carry
 * the SDK's agent and count how many were made.
 */
package com.mivivio.conversation.item

import android.app.Activity
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Parcel
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.dorraro.traffic.AdCommonManager
import com.dorraro.traffic.billing.AdBlockActivity
import com.sun.net.httpserver.HttpServer
import hostapp.UserJid
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.reports
import testing.settle

@RunWith(RobolectricTestRunner::class)
class AdRowsTest {

    @Test
    fun adJid() {
        val p = Parcel.obtain()
        AdJid().writeToParcel(p, 0)
        // The trailing 0 is written after the AdJid so the second createFromParcel call has
        // something to read. That call is expected to yield null.
        p.writeInt(0)
        p.setDataPosition(0)
        assertEquals(AdJid(), AdJid.CREATOR.createFromParcel(p))
        assertNull(AdJid.CREATOR.createFromParcel(p))
        // An AdJid must not equal an ordinary UserJid.
        assertNotEquals(AdJid(), UserJid("a", "b"))
    }

    @Test
    fun avatarAndAdBlock() {
        val agents = mutableListOf<String?>()
        // Port 0 binds a free port on the loopback address; the real port is read back from
        // s.address.
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { e ->
                agents += e.requestHeaders.getFirst("User-Agent")
                val b = File("stubs/configserver/www" + e.requestURI.path).takeIf { it.isFile }?.readBytes()
                // A length of -1 tells the HttpServer there is no response body, which pairs with
                // the 404 for a missing file.
                e.sendResponseHeaders(if (b == null) 404 else 200, b?.size?.toLong() ?: -1)
                b?.let { e.responseBody.write(it) }
                e.close()
            }
            start()
        }
        val url = "http://127.0.0.1:${s.address.port}/"
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Attaching the view at 48 by 48 gives the image loader a size to work with. The helper
        // then waits until a drawable is set, either the loaded image or a fallback.
        fun load(u: String) = (CarouselConversationItem(u).getView(FrameLayout(a)) as ImageView).also {
            a.setContentView(it, ViewGroup.LayoutParams(48, 48))
            settle { it.drawable != null }
        }
        val ok = load(url + "icon.png")
        assertTrue(ok.drawable is GlideDrawable)
        assertTrue(ok.background is GradientDrawable)
        // Exactly one request has been made so far, and it carried AdCommonManager's user agent.
        assertEquals(listOf(AdCommonManager.getUserAgent()), agents)
        // The fallback is the app's icon from the package manager (an adaptive icon wrapping cc_app_icon).
        fun bmp(d: Drawable) = ((d as AdaptiveIconDrawable).foreground as BitmapDrawable).bitmap
        val icon = bmp(a.packageManager.getApplicationIcon(a.applicationInfo))
        // An empty URL and a URL that returns 404 both fall back to the app icon. Each result is
        // compared pixel by pixel through sameAs.
        for (u in listOf("", url + "none.png")) assertTrue(u, bmp(load(u).drawable).sameAs(icon))
        // The count of 2 means the empty URL made no request; only icon.png and none.png reached
        // the server.
        assertEquals(2, agents.size)
        s.stop(0)
        OpenRTBCarouselConversationItem().startAdBlockPage(a)
        val r = shadowOf(a).nextStartedActivityForResult
        // 1004 is the request code the ad-block page is started with; HomeActivityDelegateTest
        // expects the same value.
        assertEquals(1004, r.requestCode)
        assertEquals(AdBlockActivity::class.java.name, r.intent.component?.className)
        assertEquals(listOf("ad_block_entrance {type=other_ads, action=click}"), reports("ad_block_entrance"))
    }
}
