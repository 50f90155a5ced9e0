/*
 * Robolectric tests of the AppLovin and Bigo managers and of the interstitial waterfall. One
 * listener appends a marker for each callback to log, so the asserted list is the order of the
 * calls. The reports helper returns recorded events by name, which makes the load, failure and
 * success counts checkable.
 */
package com.dorraro.traffic.ads

import android.app.Activity
import com.applovin.adview.AppLovinAdView
import com.dorraro.traffic.ads.ad.BigoAdsBanner
import com.dorraro.traffic.ads.ad.InterstitialAdController
import com.dorraro.traffic.ads.ad.LoadAdSequence
import com.dorraro.traffic.ads.ad.OnLoadAdListener
import com.dorraro.traffic.data.vo.AdsSDK
import com.mivivio.utils.Util
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import testing.encryptAdId
import testing.reports
import testing.settle

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * A new activity is built for each test instance.
     */
    private val a: Activity = buildActivity(Activity::class.java).setup().get()
    private val log = mutableListOf<String>()
    /**
     * Implements both listener interfaces, so show and load outcomes share one log. Show errors
     * are recorded by their message alone.
     */
    private val l = object : AdSdkManager.ShowAdListener, OnLoadAdListener {
        override fun onShowStart() { log += "start" }
        override fun onShowEnd() { log += "end" }
        override fun onClick() { log += "click" }
        override fun onShowError(message: String?) { log += "$message" }
        override fun onLoaded() { log += "loaded" }
        override fun onFailedToLoad() { log += "failed" }
    }
    /**
     * Runs a suspend block and asserts that it throws a RuntimeException with exactly the message
     * m.
     */
    private fun fails(m: String, f: suspend () -> Any) =
        assertEquals(m, assertThrows(RuntimeException::class.java) { runBlocking { f() } }.message)

    @Test fun appLovin() {
        val m = AppLovInAdsSdkManager
        m.init(a)
        assertEquals(listOf("ads_sdk_initialize {sdk=applovin}"), reports("ads_sdk_initialize"))
        assertTrue(runBlocking { m.loadInterstitialAd(a, "z") }.isSuccess)
        m.showInterstitialAd(a, "z", l)
        // The second show of the same zone must fail, which shows up as the AppLovIn ShowError
        // entry.
        m.showInterstitialAd(a, "z", l)
        val v = runBlocking { m.loadBannerAd(a, "b") }.adView as AppLovinAdView
        // The banner is 50 dp tall, converted with the same rounding as Util.dp2px.
        assertEquals(Util.dp2px(50f), v.layoutParams.height)
        m.onBannerViewAdded(l)
        // start and end come from the first show, ShowError from the second, and the last start
        // from the banner being added.
        assertEquals(listOf("start", "end", "AppLovIn ShowError", "start"), log)
        fails("AppLovIn not support Native Ad.") { m.loadNativeAd(a, "n") }
        fails("AppLovIn not support MREC Ad.") { m.loadMrecAd(a, "n") }
        fails("AppLovIn not support Native Ad.") { m.onNativeViewAdded(l) }
        fails("AppLovIn not support MREC Ad.") { m.showMrecAd(a, "n", l) }
    }

    @Test fun bigo() {
        val m = BiGoAdsSdkManager
        m.init(a)
        assertEquals(listOf("ads_sdk_initialize {sdk=bigo}"), reports("ads_sdk_initialize"))
        assertTrue(runBlocking { m.loadInterstitialAd(a, "s") }.isSuccess)
        m.showInterstitialAd(a, "s", l)
        // A slot that was never loaded fails to show.
        m.showInterstitialAd(a, "none", l)
        ShadowSystemClock.advanceBy(Duration.ofHours(2))
        // A show of s two hours later fails as well, adding the second BiGo can't play ad. entry.
        m.showInterstitialAd(a, "s", l)
        assertTrue(runBlocking { m.loadBannerAd(a, "b") }.adView is BigoAdsBanner)
        m.onBannerViewAdded(l)
        assertEquals(listOf("start", "end", "BiGo can't play ad.", "BiGo can't play ad.", "start"), log)
        // An empty slot id is rejected by the load call itself with its own message.
        fails("Empty slot id.") { m.loadInterstitialAd(a, "") }
        fails("BiGo not support NATIVE Ad.") { m.loadNativeAd(a, "n") }
        fails("BiGo not support MREC Ad.") { m.loadMrecAd(a, "n") }
    }

    /**
     * Only applovin is initialised. The waterfall tries a config whose id is not encrypted, then a
     * vungle mrec config, then the winning zone.
     */
    @Test fun waterfall() {
        AdSdkManager.init(a, listOf("applovin"))
        val c = InterstitialAdController()
        val win = AdsSDK(encryptAdId("zone"), "applovin", "interstitial")
        c.load(a, listOf(AdsSDK("bad", "applovin", "interstitial"), AdsSDK(encryptAdId("v"), "vungle", "mrec"), win), l)
        // Lets the asynchronous load finish before the assertions.
        settle { log.isNotEmpty() }
        assertEquals(listOf("loaded"), log)
        // The controller keeps the decrypted id and the config that loaded.
        assertEquals("zone", c.ad)
        assertSame(win, c.config)
        // Three load attempts are reported, but only the vungle one is reported as failed, and
        // there is exactly one success.
        assertEquals(3, reports("ads_sdk_load_ad").size)
        assertTrue(reports("ads_sdk_load_ad_failed").single().contains("sdk=vungle, format=mrec"))
        assertTrue(reports("ads_sdk_load_ad_successfully").single().contains("sdk=applovin"))
        c.show(a, l)
        // An empty list and a list holding only the failing vungle config each end in one failed
        // callback.
        InterstitialAdController().load(a, emptyList(), l)
        InterstitialAdController().load(a, listOf(AdsSDK(encryptAdId("v"), "vungle", "mrec")), l)
        settle { log.size == 5 }
        assertEquals(listOf("loaded", "start", "end", "failed", "failed"), log)
        // Cancelled while the banner load waits for the main thread: no further config, no outcome.
        val loads = reports("ads_sdk_load_ad").size + 1
        val job = CoroutineScope(Dispatchers.Default).launch {
            LoadAdSequence(c, arrayListOf(AdsSDK(encryptAdId("b"), "applovin", "banner"), win), a, l).loadAds()
        }
        repeat(400) { if (reports("ads_sdk_load_ad").size < loads) Thread.sleep(10) }
        job.cancel()
        // settle must report that the job completed, so cancelling ends a load that is still
        // waiting.
        assertTrue(settle { job.isCompleted })
        // No further load_ad report means the winning config after the banner was never tried.
        assertEquals(loads, reports("ads_sdk_load_ad").size)
        // Log still holds the five earlier entries: the cancelled sequence produced neither loaded
        // nor failed.
        assertEquals(5, log.size)
    }
}
