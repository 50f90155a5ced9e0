/*
 * Hooks into the conversation screen's lifecycle to wire in ad-driven features when
 * BusinessController allows full ads. At construction, ad units from the traffic SDK singleton go
 * to the audio, video and revoke managers. onCreate then hands those managers and StickerDelegate
 * one shared install presenter and starts ad loading on a background executor. The class is also
 * the presenter's container, so install screens and download dialogs open against this
 * conversation, again only while full ads are allowed. It also adds a search-music menu item;
 * selecting it only shows a coming-soon toast and reports an event.
 */
package com.mivivio.whatsappdelegate

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.mivivio.MiviVio
import com.mivivio.business.BusinessController
import com.mivivio.manager.ConversationRowDownloadAudioManager
import com.mivivio.manager.ConversationRowRevokeManager
import com.mivivio.manager.VideoPlayerExtraActionManager
import com.mivivio.stickers.StickerDelegate
import com.mivivio.utils.AppExecutors
import com.mivivio.utils.LogUtil
import com.mivivio.utils.ResMgr
import com.mivivio.whatsappdelegate.base.ActivityDelegate
import com.dorraro.traffic.StatusTrafficSdk
import com.dorraro.traffic.data.enums.DownloadApkDialogType
import com.dorraro.traffic.data.enums.InstallTag
import com.dorraro.traffic.data.vo.ApkData
import com.dorraro.traffic.presenter.ILaunchInstallActivityPresenter
import com.dorraro.traffic.presenter.LaunchInstallActivityPresenter
import com.dorraro.traffic.report.AdGeneralSwitchReporter
import com.dorraro.traffic.report.AdReporter
import com.dorraro.traffic.report.StatusTrafficReporter
import com.whatsappprime.Conversation

class ConversationActivityDelegate(private val conversation: Conversation) :
    ActivityDelegate(conversation), ILaunchInstallActivityPresenter.ILaunchInstallActivityContainer {

    /**
     * Created only in onCreate when full ads are allowed and null otherwise, which is why onResume
     * and onDestroy use safe calls.
     */
    private var launchInstallActivityPresenter: LaunchInstallActivityPresenter? = null

    /**
     * One id serves both to add the search-music entry and to recognize its selection.
     */
    private val MENU_SEARCH_MUSIC_ID = 264

    init {
        // Runs at construction, before onCreate, so each manager already holds its ad unit when it
        // receives the presenter.
        if (BusinessController.allowEnabledFullAds()) {

            val instance = StatusTrafficSdk.getInstance()

            ConversationRowDownloadAudioManager.init(instance.downloadAudioAd)
            VideoPlayerExtraActionManager.init(instance.downloadVideoAd)
            ConversationRowRevokeManager.init(instance.conversationRevokeAd)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.debug("ConversationActivityDelegate.onCreate")

        if (BusinessController.allowEnabledFullAds()) {

            // One presenter instance is shared by all four consumers below, and this delegate acts
            // as its container.
            launchInstallActivityPresenter = LaunchInstallActivityPresenter(this)

            StickerDelegate.onCreate(launchInstallActivityPresenter!!)
            ConversationRowDownloadAudioManager.onCreate(launchInstallActivityPresenter!!)
            VideoPlayerExtraActionManager.onCreate(launchInstallActivityPresenter!!)
            ConversationRowRevokeManager.onCreate(launchInstallActivityPresenter!!)

            AdGeneralSwitchReporter.report(
                AdGeneralSwitchReporter.Type.CONVERSATION,
                AdGeneralSwitchReporter.Action.FETCH_AD
            )
            initStatusTrafficSdk()
        } else {
            AdGeneralSwitchReporter.report(
                AdGeneralSwitchReporter.Type.CONVERSATION,
                AdGeneralSwitchReporter.Action.BUSINESS_CONTROLLER_NOT_ALLOW_ENABLED
            )
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val searchMusic = menu.findItem(MENU_SEARCH_MUSIC_ID)
        // The prepare callback can run many times; looking the id up first keeps the item from
        // being added twice.
        if (searchMusic == null) {
            menu.add(
                Menu.NONE,
                MENU_SEARCH_MUSIC_ID,
                Menu.NONE,
                ResMgr.getString("cc_conversation_menu_search_music")
            )
        }
    }

    fun onOptionsItemSelected(item: MenuItem) {
        // Other item ids are ignored here.
        if (item.itemId == MENU_SEARCH_MUSIC_ID) {
            Toast.makeText(
                conversation, ResMgr.getString("cc_conversation_menu_toast_coming_soon"),
                Toast.LENGTH_SHORT
            ).show()
            reportAdDiscoverMedia(2)
        }
    }

    fun getView(position: Int, view: View) {
    }

    override fun onResume() {
        super.onResume()
        launchInstallActivityPresenter?.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.debug("ConversationActivityDelegate.onDestroy")

        // These helpers are stopped whether or not full ads were allowed when the screen was
        // created.
        StickerDelegate.onDestroy()
        ConversationRowDownloadAudioManager.onDestroy()
        VideoPlayerExtraActionManager.onDestroy()

        launchInstallActivityPresenter?.onDestroy()
    }

    override fun startInstallActivity(installTag: InstallTag, apkData: ApkData, adReporter: AdReporter?) {
        // Checked again at call time, so nothing is launched unless full ads are allowed at that
        // moment.
        if (!BusinessController.allowEnabledFullAds()) {
            return
        }

        StatusTrafficSdk.getInstance().launchInstallActivity(conversation, installTag, apkData, adReporter)
    }

    override fun showDownloadApkMsgDialog(apkData: ApkData) {
        if (!BusinessController.allowEnabledFullAds()) {
            return
        }

        StatusTrafficSdk.getInstance().showDownloadMsgDialog(conversation, apkData, DownloadApkDialogType.DOWNLOADING)
    }

    private fun initStatusTrafficSdk() {
        // SDK initialization and ad loading run on the ad IO executor, off the calling thread.
        AppExecutors.getInstance().adIO().execute {
            val instance = StatusTrafficSdk.getInstance()

            if (instance.isNeedInitSDK()) {
                MiviVio.initStatusTrafficSdk()
            }

            // Initialization may take a while, so the host is checked afterwards and no ads are
            // loaded for a destroyed or finishing screen.
            if (mHostActivity.isDestroyed) {
                return@execute
            }

            if (mHostActivity.isFinishing) {
                return@execute
            }

            instance.loadStickerAd(mHostActivity)
            instance.loadDownloadVideoAd(mHostActivity)
            instance.loadDownloadAudioAd(mHostActivity)
            instance.loadStickerSaveToFavoritesAd(mHostActivity)
        }
    }

    private fun reportAdDiscoverMedia(action: Int) {
        // The report payload holds the action number as a string plus the fixed event name
        // discover_media.
        val map = HashMap<String, String>()
        map["action"] = action.toString()
        map["event"] = "discover_media"
        StatusTrafficReporter.reportModAds(map)
    }
}
