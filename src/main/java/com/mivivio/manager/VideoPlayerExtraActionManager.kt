/*
 * Manages the ad offered as an extra action in the video player. init stores the ad list and
 * preloads the first ad's icon. isReady hands that same first ad to the view and reports it as
 * shown. click opens the installed app, or else starts an APK install or a Google Play link. All
 * background work runs on managerScope, and onDestroy cancels only the latest click job.
 */
package com.mivivio.manager

import android.content.Context
import android.graphics.Bitmap
import android.content.Intent
import android.graphics.BitmapFactory
import com.mivivio.utils.SystemUtil
import com.dorraro.traffic.data.enums.ConfigType
import com.dorraro.traffic.data.enums.InstallTag
import com.dorraro.traffic.data.vo.DownloadVideoConfig
import com.dorraro.traffic.presenter.LaunchInstallActivityPresenter
import com.dorraro.traffic.report.VideoPlayerExtraActionReporter
import com.dorraro.traffic.util.OpenLinkUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.URL

object VideoPlayerExtraActionManager {

    private var launchInstallActivityPresenter: LaunchInstallActivityPresenter? = null

    private var downloadVideoAds: List<DownloadVideoConfig>? = null

    private val managerScope = CoroutineScope(Job())

    /**
     * Keeps only the most recent click's job; a new click overwrites the reference without
     * cancelling the earlier job.
     */
    private var clickJob: Job? = null

    /**
     * Written from the IO coroutine and read by the button setup, so it stays null until the
     * download finishes or if it fails.
     */
    var iconBitmap: Bitmap? = null
        private set

    fun init(downloadVideoAds: List<DownloadVideoConfig>?) {
        // A null list leaves any earlier list and icon unchanged.
        if (downloadVideoAds != null) {
            this.downloadVideoAds = downloadVideoAds
            preLoadIcon()
        }
    }

    fun onCreate(presenter: LaunchInstallActivityPresenter?) {
        launchInstallActivityPresenter = presenter
    }

    fun click(context: Context, downloadVideoAd: DownloadVideoConfig) {
        clickJob = managerScope.launch(Dispatchers.IO) {
            // An ad without a package name does nothing, not even the click report.
            val packageName = downloadVideoAd.packageName ?: return@launch
            val isInstalled = SystemUtil.checkAppInstalled(packageName)

            val reporter = VideoPlayerExtraActionReporter().apply {
                // The first report carries the installed flag; an installed app gets one more
                // report before it is launched.
                report(2, isInstalled)
            }

            if (isInstalled) {
                reporter.report(7)
                // NEW_TASK lets a non-Activity context start the launch intent; a null intent
                // means nothing is opened.
                val intent = context.packageManager.getLaunchIntentForPackage(packageName)
                intent?.also {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    withContext(Dispatchers.Main) {
                        context.startActivity(it)
                    }
                }
            } else {
                // A type matching neither APK nor Google Play does nothing after the reports.
                when (downloadVideoAd.type) {
                    ConfigType.APK.value -> {
                        launchInstallActivityPresenter?.launchStatusApkInstall(downloadVideoAd.apkData, InstallTag.VIDEO_PLAYER_EXTRA_ACTION, reporter)
                    }

                    ConfigType.GOOGLE_PLAY.value -> {
                        OpenLinkUtil.openGooglePlayData(context, downloadVideoAd.googlePlayData)
                    }
                }
            }
        }
    }

    private fun preLoadIcon() {
        managerScope.launch(Dispatchers.IO) {
            preLoadIconInBackground()
        }
    }

    // Downloads the first ad's icon; a failed download leaves no icon.
    private fun preLoadIconInBackground() {
        // Uses only the first ad, matching isReady; a missing ad or icon URL skips the download.
        val url = downloadVideoAds?.getOrNull(0)?.icon ?: return
        iconBitmap = try {
            // use closes the stream after decoding; decodeStream can still return null for data it
            // cannot decode.
            URL(url).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        }
    }

    // Reports that the ad is shown.
    private fun isReadyInBackground() {
        VideoPlayerExtraActionReporter().report(1)
    }

    fun isReady(): DownloadVideoConfig? {
        // Each call that finds an ad launches one shown report, so every button setup reports
        // once.
        val ad = downloadVideoAds?.getOrNull(0)
        if (ad != null) {
            managerScope.launch(Dispatchers.IO) {
                isReadyInBackground()
            }
        }
        return ad
    }

    fun onDestroy() {
        // Only an active job is cancelled; the reference is cleared either way.
        clickJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        clickJob = null
    }
}
