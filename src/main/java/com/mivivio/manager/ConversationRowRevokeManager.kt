/*
 * Holds the full-screen ad config for the conversation revoke scene, decides whether that ad may
 * show, and launches it on click. init keeps the last non-null config, so calling it with null
 * leaves the previous one in place.
 */
package com.mivivio.manager

import android.app.Activity
import android.content.Context
import com.mivivio.business.BusinessController
import com.dorraro.traffic.AdSceneManager
import com.dorraro.traffic.StatusTrafficSdk
import com.dorraro.traffic.data.enums.FullScreenAdPosition
import com.dorraro.traffic.data.vo.FullScreenAdConfig
import com.dorraro.traffic.presenter.LaunchInstallActivityPresenter

object ConversationRowRevokeManager {

    var fullScreenAdConfig: FullScreenAdConfig? = null
        private set

    private var launchInstallActivityPresenter: LaunchInstallActivityPresenter? = null

    fun init(fullScreenAdConfig: FullScreenAdConfig?) {
        fullScreenAdConfig?.let { ConversationRowRevokeManager.fullScreenAdConfig = it }
    }

    fun onCreate(presenter: LaunchInstallActivityPresenter?) {
        launchInstallActivityPresenter = presenter
    }

    fun click(context: Context) {
        // A config without a package name makes the click do nothing; context must be an Activity
        // or the cast throws.
        if (fullScreenAdConfig?.packageName != null) {
            StatusTrafficSdk.getInstance().launchFullScreenAd(context as Activity, FullScreenAdPosition.CONVERSATION_REVOKE)
        }
    }

    fun isShowRevokeAd(): Boolean {
        // True only when the scene is allowed, a config exists, and its isAdShow is not false.
        return BusinessController.allowEnableAd(AdSceneManager.AdScene.CONVERSATION_REVOKE_AD) && fullScreenAdConfig != null && fullScreenAdConfig?.isAdShow != false
    }
}
