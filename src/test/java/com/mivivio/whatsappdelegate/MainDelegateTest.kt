/*
 * Tests how Main routes at launch: through a splash ad to HomeActivity, or straight to
 * HomeActivity when the splash is off or has no usable ad. launch() starts Main with a
 * registration_state extra. route() serves edited config and calls launchMainSplashAd directly on
 * a plain activity. splash() keeps only the mod_ads reports that mention main_splash.
 */
package com.mivivio.whatsappdelegate

import android.app.Activity
import android.content.Intent
import com.whatsappprime.HomeActivity
import com.whatsappprime.Main
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.*

@RunWith(RobolectricTestRunner::class)
class MainDelegateTest {
    private val home = HomeActivity::class.java.name
    private fun launch(state: Int = 3) = Robolectric.buildActivity(Main::class.java, Intent().putExtra("registration_state", state)).setup().get()
    // Returns the class name of the activity started next, or null if none was started.
    private fun routed(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className
    private fun route(edit: (String) -> String) = Robolectric.buildActivity(Activity::class.java).setup().get().also {
        serveSample(edit)
        MainDelegate(it).launchMainSplashAd(Intent(it, HomeActivity::class.java))
    }
    private fun splash() = reports("mod_ads").filter { "main_splash" in it }

    @Test
    fun splashThenHome() {
        serveSample()
        assertTrue(MainDelegate.isWaitingMainSplash())
        val m = launch()
        assertTrue(settle { m.isFinishing })
        // With a splash configured, two splash reports are logged, the second marking show_end,
        // before Main finishes and opens home.
        assertEquals(2, splash().size)
        assertTrue("show_end" in splash()[1])
        assertEquals(home, routed(m))
        assertTrue("action=fetch_ad" in reports("ad_general_switch").single())
    }

    @Test
    fun noSplash() {
        serveSample { it.replace("\"mainSplash\"", "\"x\"") }
        assertFalse(MainDelegate.isWaitingMainSplash())
        val m = launch()
        assertTrue(settle { m.isFinishing })
        assertEquals(home, routed(m))
        // With the MAIN_SPLASH scene off, route finishes the activity immediately.
        assertTrue(route { it.replace("\"MAIN_SPLASH\": true", "\"MAIN_SPLASH\": false") }.isFinishing)
        assertFalse(MainDelegate.isWaitingMainSplash())
        // The splash list is replaced by a single entry with sdk "none" and the old entries are
        // moved under "y". Routing still reaches home, and no splash report is logged.
        val b = route { it.replace("\"mainSplash\": [", "\"mainSplash\": [{\"adId\": \"x\", \"sdk\": \"none\"}], \"y\": [") }
        assertTrue(settle { b.isFinishing })
        assertEquals(home, routed(b))
        assertEquals(listOf<String>(), splash())
    }

    @Test
    fun adConfigGate() {
        // Both AD_BLOCK and MAIN_SPLASH are switched off. Across the launch with state 1 and the
        // default launch, exactly one switch report is logged, and it is the not-allowed one.
        serveSample { it.replace("\"AD_BLOCK\": true", "\"AD_BLOCK\": false").replace("\"MAIN_SPLASH\": true", "\"MAIN_SPLASH\": false") }
        launch(1)
        launch()
        assertTrue("action=business_controller_not_allow_enabled" in reports("ad_general_switch").single())
    }
}
