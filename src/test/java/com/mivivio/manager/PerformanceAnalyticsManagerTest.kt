/*
 * Checks that the launch-timing reports app_init_to_eula, channel and app_init_to_home fire once
 * each, in that order. Calling the resume hooks again adds nothing. names() keeps only the first
 * word of each "Report" log line that is one of these three events.
 */
package com.mivivio.manager

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import testing.reports

@RunWith(RobolectricTestRunner::class)
class PerformanceAnalyticsManagerTest {
    private val ev = listOf("app_init_to_eula", "channel", "app_init_to_home")
    private fun names() = ShadowLog.getLogsForTag("Report").map { it.msg.substringBefore(" ") }.filter { it in ev }

    @Test
    fun launchTiming() {
        // The App has called onApplicationCreate.
        PerformanceAnalyticsManager.onEULAResume()
        PerformanceAnalyticsManager.onHomeResume()
        assertEquals(ev, names())
        assertEquals("channel {channel=official}", reports("channel").single())
        PerformanceAnalyticsManager.onHomeResume()
        PerformanceAnalyticsManager.onEULAResume()
        // After a second pair of resume calls the count is still three, so each event is logged
        // only once.
        assertEquals(3, names().size)
    }
}
