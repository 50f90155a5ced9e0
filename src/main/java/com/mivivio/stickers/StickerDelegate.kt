/*
 * Holds the install presenter from onCreate until onDestroy clears it. A later onCreate replaces
 * the earlier presenter.
 */
package com.mivivio.stickers

import com.dorraro.traffic.presenter.LaunchInstallActivityPresenter

object StickerDelegate {
    private var launchInstallActivityPresenter: LaunchInstallActivityPresenter? = null

    fun onCreate(presenter: LaunchInstallActivityPresenter) {
        launchInstallActivityPresenter = presenter
    }

    fun onDestroy() {
        launchInstallActivityPresenter = null
    }
}
