/*
 * Hosts the home screen's ad and app-update logic on behalf of HomeActivity, driven by that
 * activity's lifecycle callbacks. onCreate builds the update presenter, wires the views, then
 * starts a background job that may initialise StatusTrafficSdk and preload its ad types. It also
 * sets up the conversation FAB, which the SDK later fills with either an ad-block entrance or a
 * remote ad. onResume shows pending interstitials and the top banner, but only while
 * BusinessController allows full ads. interceptActivityResult sets a flag that the next onResume
 * consumes. The update presenter and the install presenter are both created in onCreate and
 * released in onDestroy.
 */
package com.mivivio.whatsappdelegate

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.mivivio.MiviVio
import com.mivivio.business.BusinessController
import com.mivivio.conversation.item.CarouselConversationItem
import com.mivivio.conversation.item.OpenRTBCarouselConversationItem
import com.mivivio.conversation.item.SdkCarouselConversationItem
import com.mivivio.coocoosp.SPDelegate
import com.mivivio.manager.ConversationsItemTypeManager
import com.mivivio.manager.PerformanceAnalyticsManager
import com.mivivio.manager.StatusesItemTypeManager
import com.mivivio.presenter.HomeActivityPresenter
import com.mivivio.presenter.IHomeActivityPresenter
import com.mivivio.report.Report
import com.mivivio.statuses.StatusTrafficItem
import com.mivivio.transform.CircleTransform
import com.mivivio.utils.ActivityUtil
import com.mivivio.utils.AppExecutors
import com.mivivio.utils.DialogUtils
import com.mivivio.utils.LogUtil
import com.mivivio.utils.ResMgr
import com.mivivio.whatsappdelegate.base.ActivityDelegate
import com.mivivio.whatsappdelegate.base.FragmentDelegate
import com.mivivio.widget.HomeTopBannerContainer
import com.mivivio.widget.HomeTopBannerContainerListener
import com.dorraro.traffic.AdSceneManager
import com.dorraro.traffic.HomeLifecycleAdManager
import com.dorraro.traffic.StatusTrafficSdk
import com.dorraro.traffic.data.enums.ConfigType
import com.dorraro.traffic.data.enums.DownloadApkDialogType
import com.dorraro.traffic.data.enums.InstallTag
import com.dorraro.traffic.data.vo.AdBlockConfig
import com.dorraro.traffic.data.vo.AdsSDK
import com.dorraro.traffic.data.vo.ApkData
import com.dorraro.traffic.data.vo.NativeAdConfig
import com.dorraro.traffic.presenter.ILaunchInstallActivityPresenter
import com.dorraro.traffic.presenter.LaunchInstallActivityPresenter
import com.dorraro.traffic.report.AdBlockReporter
import com.dorraro.traffic.report.AdReporter
import com.dorraro.traffic.report.AdsFillReporter
import com.dorraro.traffic.report.HomeLifecycleReporterManager
import com.dorraro.traffic.util.OpenLinkUtil
import com.whatsappprime.HomeActivity
import com.whatsappprime.youbasha.ui.views.FloatingActionButton

import java.util.LinkedHashMap

/**
 * Acts as the container for both presenters, so they call back into the dialog and install methods
 * below.
 */
class HomeActivityDelegate(val homeActivity: HomeActivity) : ActivityDelegate(homeActivity), IHomeActivityPresenter.IHomeActivityContainer, ILaunchInstallActivityPresenter.ILaunchInstallActivityContainer {

    /**
     * Keyed by fragment name; registering a second delegate under the same name replaces the
     * first, and insertion order is kept.
     */
    private val mChildFragmentDelegates = LinkedHashMap<String, FragmentDelegate>()
    /**
     * Set in onCreate and never cleared; onResume and onDestroy dereference it with !!, so they
     * must not run before onCreate.
     */
    private var homeActivityPresenter: IHomeActivityPresenter? = null
    /**
     * Holds at most one update dialog, because both show methods dismiss the previous one before
     * building a new one.
     */
    private var appUpdateDialog: Dialog? = null
    private var mHomeTopBannerContainer: HomeTopBannerContainer? = null
    /**
     * Set only by interceptActivityResult for REQUEST_STATUS_DESTROY and cleared by the first
     * onResume that reads it, so the ad shows once per return.
     */
    private var isFromStatusResult = false//如果是从状态回来的，返回主页时展示广告

    /**
     * Created in initStatusTrafficSdk and nulled in onDestroy, so the FAB's APK click does nothing
     * once the delegate is destroyed.
     */
    private var mLaunchInstallActivityPresenter: LaunchInstallActivityPresenter? = null

    companion object {
        private const val TAG = "HomeActivityDelegate"
        /**
         * Request codes compared against activity results; only REQUEST_STATUS_DESTROY is checked
         * here, and REQUEST_AD_BLOCK is passed when launching the ad-block screen.
         */
        const val REQUEST_STATUS_STORY = 1003
        const val REQUEST_AD_BLOCK = 1004
        const val REQUEST_STATUS_DESTROY = 1006
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        // The presenter must exist before onResume, which uses it with !!.
        homeActivityPresenter = HomeActivityPresenter(this,
                MiviVio.getRepoContainer().appUpdateRepo,
                SPDelegate.getInstance())
        homeActivityPresenter?.onCreate()
        setUpViews()
        // Runs before loadConversationFab so that the install presenter exists by the time an APK
        // entry on the FAB can be clicked.
        initStatusTrafficSdk()
        loadConversationFab()
    }

    private fun setUpViews() {
        mHomeTopBannerContainer = ResMgr.findViewById("cc_home_activity_top_banner_container", mHostActivity) as HomeTopBannerContainer//顶部BANNER广告
        val floatingActionContent = ResMgr.findViewById("cc_yo_fab_aux_at_home", mHostActivity) as FrameLayout
        val fabButton = ResMgr.findViewById("fabdiv", floatingActionContent) as FloatingActionButton
        // The listener returns true for every event, which suppresses the normal click detection;
        // the click is therefore fired by hand on ACTION_UP, after the report and the ad preload.
        fabButton.setOnTouchListener { v, event ->
            if (event.action ==
                    MotionEvent.ACTION_UP) {
                Report.statusPublishFrom("fabAux")
                StatusesFragmentDelegate.preLoadSdkStatusSendAd(mHostActivity)
                v.performClick()
            }
            return@setOnTouchListener true
        }
    }

    private fun loadConversationFab() {
        // If the layout has no such view, the FAB ad is neither loaded nor wired.
        val fab: ImageView? = mHostActivity.findViewById(ResMgr.getId("cc_conversations_fab_ad"))
        if (fab != null) {
            val statusTrafficSdk = StatusTrafficSdk.getInstance()
            statusTrafficSdk.loadConversationFabAd(MiviVio.getContext())
            // When the SDK reports the FAB ad ready, an available ad-block config takes priority
            // over the remote ad unless the membership is in effect.
            statusTrafficSdk.setConversationFabAdPreparedListener { configList ->
                val adBlock = statusTrafficSdk.adBlock
                val membershipEffective = statusTrafficSdk.isMembershipEffective
                LogUtil.d("setConversationFabAdPreparedListener $adBlock $membershipEffective")
                if (adBlock != null && !membershipEffective) {
                    try {
                        AdSceneManager.getInstance().displayAd(AdSceneManager.AdScene.AD_BLOCK)
                        AdBlockReporter.reportEntrance(AdBlockReporter.EntranceType.FAB, AdBlockReporter.EntranceAction.SHOW)
                        fab.setImageResource(ResMgr.getDrawableId("cc_icon_fab_ad_block"))
                        // The tag is keyed by the view's own id, and its type (AdBlockConfig or
                        // NativeAdConfig) is what the click listener later dispatches on.
                        fab.setTag(fab.id, adBlock)
                        fab.visibility = View.VISIBLE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    val fabAdConfig = statusTrafficSdk.conversationFabAdRemoteConfig
                    LogUtil.d("fabAdConfig: $fabAdConfig")
                    if (fabAdConfig != null) {
                        try {
                            // The FAB becomes visible only in onResourceReady, so it stays hidden
                            // if the avatar fails to load; returning false in both callbacks
                            // leaves Glide's default handling in place.
                            Glide.with(fab.context).load(fabAdConfig.avatar).diskCacheStrategy(DiskCacheStrategy.ALL).transform(CircleTransform(fab.context)).listener(object : RequestListener<String, GlideDrawable> {
                                override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                                    return false
                                }

                                override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                                    fab.setTag(fab.id, fabAdConfig)
                                    fab.visibility = View.VISIBLE
                                    AdSceneManager.getInstance().displayAd(AdSceneManager.AdScene.CONVERSATION_FAB)
                                    return false
                                }

                            }).into(fab)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // With no tag set, or a NativeAdConfig whose type is neither APK nor GOOGLE_PLAY, a
            // click does nothing.
            fab.setOnClickListener { v ->
                when (val tag = v.getTag(v.id)) {
                    is NativeAdConfig -> {
                        if (ConfigType.APK.value == tag.type) {
                            mLaunchInstallActivityPresenter?.launchStatusApkInstall(tag.apkData, InstallTag.CONVERSATION_FAB, null)
                        } else if (ConfigType.GOOGLE_PLAY.value == tag.type) {
                            OpenLinkUtil.openGooglePlayData(mHostActivity, tag.googlePlayData)
                        }
                    }
                    is AdBlockConfig -> {
                        AdBlockReporter.reportEntrance(AdBlockReporter.EntranceType.FAB, AdBlockReporter.EntranceAction.CLICK)
                        statusTrafficSdk.launchAdBlockActivityForResult(mHostActivity, REQUEST_AD_BLOCK)
                    }
                }
            }
        }
    }

    override fun onResume() {
        Log.d(TAG, "onResume")
        PerformanceAnalyticsManager.onHomeResume()
        homeActivityPresenter!!.onResume()
        // Every ad shown on resume is gated here; the install presenter's onResume below still
        // runs either way.
        if (BusinessController.allowEnabledFullAds()) {
            val statusTrafficSdk = StatusTrafficSdk.getInstance()
            if (statusTrafficSdk.statusSendShowAd) {
                // The flag is cleared before showing, so the send ad appears at most once per time
                // the flag is set.
                statusTrafficSdk.statusSendShowAd = false
                statusTrafficSdk.showSdkStatusSendAd(mHostActivity)
            }
            if (isFromStatusResult) {
                isFromStatusResult = false
                statusTrafficSdk.showStatusDestroyAd(mHostActivity)
            }
            if (AdSceneManager.getInstance().allowEnableAd(AdSceneManager.AdScene.HOME_TOP_BANNER_AD)) {
                statusTrafficSdk.loadSdkHomeTopBannerAd(mHostActivity)
                // setHomeTopBannerAd(true) may still show nothing if the banner is in its block
                // interval, is already shown, or no ad view was added.
                setHomeTopBannerAd(true)
            }
        }

        mLaunchInstallActivityPresenter?.onResume()
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart")
        HomeLifecycleReporterManager.onStart()
        // The false argument is passed as is; its meaning lies in HomeLifecycleAdManager.
        HomeLifecycleAdManager.onStart(mHostActivity, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is torn down first, then the dialog is closed so it does not outlive the
        // activity window, and finally the install presenter is released.
        homeActivityPresenter!!.onDestroy()
        dismissAppUpdateDialog()
        HomeLifecycleAdManager.onDestroy()
        mLaunchInstallActivityPresenter?.onDestroy()
        mLaunchInstallActivityPresenter = null
    }

    private fun dismissAppUpdateDialog() {
        // Nulling the field after dismissal makes repeated calls harmless.
        appUpdateDialog?.let {
            DialogUtils.dismissDialogSafely(it)
            appUpdateDialog = null
        }
    }

    /**
     * The suggested update can be cancelled with the back key or the cancel button; the download
     * button opens the URL in a browser.
     */
    override fun showSuggestUpdateDialog(targetVer: String, url: String) {
        dismissAppUpdateDialog()
        appUpdateDialog = AlertDialog.Builder(mHostActivity)
                .setMessage(ResMgr.getString("cc_suggest_update_message", targetVer))
                .setCancelable(true)
                .setPositiveButton(ResMgr.getString("cc_download_btn"),
                        { _, _ -> ActivityUtil.safeOpenBrowser(mHostActivity, url) })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
        DialogUtils.showDialogSafely(mHostActivity, appUpdateDialog)
    }

    /**
     * The forced update is not cancelable and has no negative button, so the download button is
     * its only action.
     */
    override fun showForceUpdateDialog(targetVer: String, url: String) {
        dismissAppUpdateDialog()
        appUpdateDialog = AlertDialog.Builder(mHostActivity)
                .setMessage(ResMgr.getString("cc_force_update_message", targetVer))
                .setCancelable(false)
                .setPositiveButton(ResMgr.getString("cc_download_btn"),
                        { _, _ -> ActivityUtil.safeOpenBrowser(mHostActivity, url) })
                .create()
        DialogUtils.showDialogSafely(mHostActivity, appUpdateDialog)
    }

    private fun initStatusTrafficSdk() {
        mLaunchInstallActivityPresenter = LaunchInstallActivityPresenter(this)
        registerConversationsItemType()
        registerStatusesItemType()
        // SDK initialisation and ad preloading run on the ad IO executor, off the main thread.
        AppExecutors.getInstance().adIO().execute {
            val statusTrafficSdk = StatusTrafficSdk.getInstance()
            // Initialisation happens before any load call, so the loads below see an initialised
            // SDK.
            if (statusTrafficSdk.isNeedInitSDK) {//初始化SDK,异步操作
                MiviVio.initStatusTrafficSdk()
            }
            val activity = mHostActivity
            // This is checked after initialisation, because the activity may have finished while
            // the SDK was starting; if it has, nothing is loaded.
            if (!activity.isDestroyed && !activity.isFinishing) {
                statusTrafficSdk.loadCarouselConversationAd(activity)
                statusTrafficSdk.loadPushAppAd(activity)
                statusTrafficSdk.loadFissionConversationAd(activity)
                statusTrafficSdk.loadStatusDestroyAd(activity)
                statusTrafficSdk.loadStatusReadingAd(activity)
                statusTrafficSdk.loadHomeTopBannerAd(activity)
                statusTrafficSdk.loadStatusAd(activity)
                statusTrafficSdk.loadStatusSendAd(activity)
                statusTrafficSdk.loadConversationRevokeAd(activity)
                // The listener keeps a reference to this delegate, so interstitials for pushed
                // apps can reach the host activity.
                statusTrafficSdk.setPushAppInterstitialListener(PushAppInterstitialListener(this@HomeActivityDelegate, statusTrafficSdk))
            }
        }
    }

    /**
     * Registers the carousel item classes so the conversation list can render these ad item types.
     */
    private fun registerConversationsItemType() {
        ConversationsItemTypeManager.registerItem(CarouselConversationItem::class.java)
        ConversationsItemTypeManager.registerItem(OpenRTBCarouselConversationItem::class.java)
        ConversationsItemTypeManager.registerItem(SdkCarouselConversationItem::class.java)
    }

    private fun registerStatusesItemType() {
        StatusesItemTypeManager.registerItem(StatusTrafficItem::class.java)
    }

    fun addChildFragmentDelegate(fragmentName: String, fragmentDelegate: FragmentDelegate) {
        mChildFragmentDelegates[fragmentName] = fragmentDelegate
    }

    /**
     * Like showDownloadApkMsgDialog, this returns silently when full ads are disabled, so
     * presenter requests are dropped.
     */
    override fun startInstallActivity(installTag: InstallTag, apkData: ApkData, adReporter: AdReporter?) {
        if (!BusinessController.allowEnabledFullAds()) return
        StatusTrafficSdk.getInstance().launchInstallActivity(mHostActivity, installTag, apkData, adReporter)
    }

    override fun showDownloadApkMsgDialog(apkData: ApkData) {
        if (!BusinessController.allowEnabledFullAds()) return
        StatusTrafficSdk.getInstance().showDownloadMsgDialog(mHostActivity, apkData, DownloadApkDialogType.DOWNLOADING)
    }

    /**
     * The same method both shows and hides the banner; the show path passes
     * setHomeTopBannerAd(false) as the SDK's callback, which lets the SDK collapse the banner.
     */
    private fun setHomeTopBannerAd(show: Boolean) {
        if (mHomeTopBannerContainer == null) return
        val statusTrafficSdk = StatusTrafficSdk.getInstance()
        val pagerSpace: View? = mHostActivity.findViewById(ResMgr.getId("cc_pager_space"))
        if (show) {
            // The banner is skipped during the SDK's block interval and when the container already
            // reports itself as shown, which avoids stacking repeated shows on each resume.
            if (!statusTrafficSdk.isDuringBlockShowHomeTopBannerAdInterval && mHomeTopBannerContainer?.isShow != true) {
                val adContainer: RelativeLayout? = mHomeTopBannerContainer?.adContainer
                adContainer?.let { statusTrafficSdk.showHomeTopBannerAd(mHostActivity, it) { setHomeTopBannerAd(false) } }
                // If the SDK added no view to the container, the method returns before show(), so
                // an empty banner is never displayed.
                if (adContainer != null && adContainer.childCount == 0) return
                mHomeTopBannerContainer?.show()
                mHomeTopBannerContainer?.listener = object : HomeTopBannerContainerListener {
                    override fun onLayout() {
                        // The pager spacer is revealed only once the container lays out, which
                        // keeps the page content from shifting early.
                        pagerSpace?.visibility = View.VISIBLE
                    }

                    override fun onCloseClicked() {
                        val tag = adContainer?.tag
                        if (tag is AdsSDK) {
                            // The close report is sent only when the container's tag is an AdsSDK.
                            statusTrafficSdk.reportSdkBannerAdClickClose(tag)
                        }
                        setHomeTopBannerAd(false)
                        // The close time is recorded after hiding and passed to the SDK.
                        statusTrafficSdk.updateHomeTopBannerLastClickCloseTime()
                    }
                }
            }
        } else {
            // Hiding empties the container, drops the listener and collapses the spacer, so a
            // later show starts from a clean container.
            mHomeTopBannerContainer?.clearAdContainer()
            mHomeTopBannerContainer?.hide()
            mHomeTopBannerContainer?.listener = null
            pagerSpace?.visibility = View.GONE
        }
    }

    /**
     * The method always returns false, so the caller goes on with its normal result handling; the
     * only effect here is setting the flag and reporting the show timing.
     */
    fun interceptActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == REQUEST_STATUS_DESTROY) {
            isFromStatusResult = true
            AdsFillReporter.report(AdsFillReporter.Action.SHOW_TIMING, AdsFillReporter.From.DESTROY, null)
        }
        return false
    }
}
