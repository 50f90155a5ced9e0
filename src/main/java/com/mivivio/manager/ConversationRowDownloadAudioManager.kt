/*
 * Holds the download-audio ad configs and the install presenter for conversation rows. onCreate
 * sets the presenter and onDestroy clears it.
 */
package com.mivivio.manager

import com.dorraro.traffic.data.vo.DownloadVideoConfig
import com.dorraro.traffic.presenter.LaunchInstallActivityPresenter

object ConversationRowDownloadAudioManager {
    private var downloadAudioAds: List<DownloadVideoConfig>? = null

    private var launchInstallActivityPresenter: LaunchInstallActivityPresenter? = null

    // A null list keeps the previous one.
    fun init(downloadAudioAds: List<DownloadVideoConfig>?) {
        downloadAudioAds?.let { this.downloadAudioAds = it }
    }

    fun onCreate(presenter: LaunchInstallActivityPresenter?) {
        // Replaces any earlier presenter. A null argument clears it the same way onDestroy does.
        launchInstallActivityPresenter = presenter
    }

    fun onDestroy() {
        launchInstallActivityPresenter = null
    }
}
