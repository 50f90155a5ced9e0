/*
 * Adds ad and install behavior to the statuses list fragment by following its lifecycle. onCreate
 * builds a LaunchInstallActivityPresenter with this delegate as its container and hands it to
 * StatusesManager. onResume registers dataObserver on the status adapter and starts a scan.
 * onDestroy unregisters the observer, releases the presenter, cancels the coroutine scope and
 * quits the worker looper. Scans run on a HandlerThread, read each adapter item and pass a list to
 * onStatusUpdated. The presenter calls back into startInstallActivity and
 * showDownloadApkMsgDialog, both gated by BusinessController.allowEnabledFullAds.
 */
package com.mivivio.whatsappdelegate

import android.app.Activity
import android.content.Intent
import android.database.DataSetObserver
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import app.ui.tint.StatusItem
import com.mivivio.business.BusinessController
import com.mivivio.manager.StatusesManager
import com.mivivio.report.Report
import com.mivivio.whatsappdelegate.base.FragmentDelegate
import com.dorraro.traffic.StatusTrafficSdk
import com.dorraro.traffic.data.enums.DownloadApkDialogType
import com.dorraro.traffic.data.enums.InstallTag
import com.dorraro.traffic.data.vo.ApkData
import com.dorraro.traffic.presenter.ILaunchInstallActivityPresenter
import com.dorraro.traffic.presenter.LaunchInstallActivityPresenter
import com.dorraro.traffic.report.AdReporter
import com.dorraro.traffic.report.StatusTrafficReporter
import com.whatsappprime.HomeActivity
import com.whatsappprime.status.StatusesFragment
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

/**
 * Implementing the presenter's container interface lets LaunchInstallActivityPresenter ask the
 * fragment's host activity to show install screens and download dialogs.
 */
class StatusesFragmentDelegate(mStatusesFragment: StatusesFragment) : FragmentDelegate(mStatusesFragment), ILaunchInstallActivityPresenter.ILaunchInstallActivityContainer {

    var mStatusesFragment = mStatusesFragment
    /**
     * Created in onCreate and set to null in onDestroy. Every call on it uses ?., so outside that
     * window those calls do nothing.
     */
    private var mLaunchInstallActivityPresenter: LaunchInstallActivityPresenter? = null
    override fun getTag(): String {
        return StatusesFragment::class.java.simpleName
    }

    /**
     * Reports "fabCamera" as the publish source, then preloads the status-send ad only while the
     * fragment has a host activity.
     */
    fun fabOnStatusCameraClick() {
        Report.statusPublishFrom("fabCamera")
        val activityHost = mStatusesFragment.activityHost()
        if (activityHost != null) {
            preLoadSdkStatusSendAd(activityHost)

        }
    }

    fun fabOnStatusTextEditClick() {
        Report.statusPublishFrom("fabText")
        val activityHost = mStatusesFragment.activityHost()
        if (activityHost != null) {
            preLoadSdkStatusSendAd(activityHost)
        }
    }


    val TAG = "MiviVio." + StatusesFragmentDelegate::class.java.simpleName

    /**
     * Each delegate starts its own HandlerThread, which onDestroy quits; the adapter scan posted by
     * dataObserver runs on it, off the main thread.
     */
    val workerHandler = Handler(HandlerThread("MyHandlerThread").apply {
        this.start()
    }.looper)

    fun onStatusesItemClick(intent: Intent?) {
        if (intent == null) {
            return
        }
        val activityHost = mStatusesFragment.activityHost()
        if (activityHost != null) {
            // A HomeActivity host starts the status intent for a result with REQUEST_STATUS_DESTROY,
            // so the result returns to that activity; other hosts let the fragment open it.
            if (activityHost is HomeActivity) {
                activityHost.startActivityForResult(intent, HomeActivityDelegate.REQUEST_STATUS_DESTROY)
            } else {
                mStatusesFragment.openStatusIntent(intent)
            }
        }

    }

    /**
     * The presenter is assigned before StatusesManager.onCreate receives it. Reversing the two
     * lines would hand the manager null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.e("robin", "onCreate")
        super.onCreate(savedInstanceState)
        mLaunchInstallActivityPresenter = LaunchInstallActivityPresenter(this)
        StatusesManager.getInstance().onCreate(mStatusesFragment, mLaunchInstallActivityPresenter)

    }

    override fun onCreateView(view: View, savedInstanceState: Bundle?) {
        super.onCreateView(view, savedInstanceState)
        // android.R.id.list may be missing from the view, so the scroll listener is attached only
        // when the list is found.
        val listView = view.findViewById<ListView>(android.R.id.list)
        listView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                view: AbsListView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {

            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Acts only when a touch drag begins and the list has at least one child.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || listView.childCount <= 0) {
                    return
                }
                // getChildAt can return null, so the method returns early instead of reading the
                // position of a missing child.
                val firstChild = listView.getChildAt(0) ?: return
                val lastChild = listView.getChildAt(listView.childCount - 1) ?: return
                // 列表内容完整显示在一屏内
                val isTop = listView.firstVisiblePosition == 0 && firstChild.top == 0 && listView.count == listView.lastVisiblePosition + 1
                        && lastChild.bottom <= listView.height
                if (isTop) {
                    return
                }
                val activityHost = mStatusesFragment.activityHost() ?: return
                val hideBottomNavigationView = activityHost is HomeActivity
                return
            }

        })
        // Held weakly so the delegate does not keep the view hierarchy reachable. A null listView
        // gives an empty reference.
        listViewRef = WeakReference(listView)

    }


    override fun onStart() {
        StatusesManager.getInstance().onStart()
    }

    override fun onResume() {
        super.onResume()
        Log.e("robin", "onreusme start")
        try {
            // In Android's DataSetObservable, registering an observer that is already registered
            // throws IllegalStateException. The catch logs it and lets resume continue, for
            // example on a second onResume.
            mStatusesFragment.statusAdapter?.registerDataSetObserver(dataObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        StatusesManager.getInstance().onResume()
        mLaunchInstallActivityPresenter?.onResume()
        // Scans right away, so the list is processed on every resume even if the adapter has not
        // changed.
        updateStatus()

    }

    fun updateStatus() {
        // Calls the observer directly. Its work is posted to workerHandler, so this returns at
        // once on the calling thread.
        dataObserver.onChanged()
    }

    override fun onDestroy() {
        try {
            // Unregistering an observer that was never registered throws, for example when
            // onResume never ran. The empty catch ignores that.
            mStatusesFragment.statusAdapter?.unregisterDataSetObserver(dataObserver)
        } catch (e: Exception) {

        }
        mLaunchInstallActivityPresenter?.onDestroy()
        mLaunchInstallActivityPresenter = null
        statusFragmentScope.cancel()
        // quitSafely lets messages already due run and then stops the thread. Later posts to
        // workerHandler are not run.
        workerHandler.looper.quitSafely()
    }


    /**
     * Set in onCreateView. It starts empty, so a read before then gets null.
     */
    private var listViewRef = WeakReference<ListView?>(null)

    private val dataObserver: DataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            // The whole scan runs on the worker thread, not the caller's thread.
            workerHandler.post {
                val statusBtnList = ArrayList<StatusUpdateData>()
                val statusMaps = ArrayList<Any>()
                val adapter = mStatusesFragment.statusAdapter
                if (adapter != null) {
                    val statusFragment = adapter.fragment
                    if (statusFragment != null) {
                        val statusData = statusFragment.statusData()
                        if (statusData != null) {
                            // Visits indexes 0 to count-1, so a count of 3 reads items 0, 1 and 2.
                            // The scan needs a non-null adapter, fragment and statusData, and is
                            // skipped otherwise.
                            val size = adapter.count
                            for (i in 0 until size) {
                                // Each getItem is wrapped, so an exception at one index skips only
                                // that index and the loop goes on.
                                try {
                                    adapter.getItem(i)
                                } catch (e: Exception) {

                                }
                            }
                        }
                    }
                }
                // Reached on the worker thread after every scan, including when the adapter,
                // fragment or data was null.
                onStatusUpdated(statusBtnList)
            }
        }

        override fun onInvalidated() {
        }
    }

    /**
     * Lazily created, so the cancel in onDestroy creates the scope first if nothing has used it
     * before.
     */
    private val statusFragmentScope: CoroutineScope by lazy {
        CoroutineScope(Job())
    }

    fun onStatusUpdated(statusList: List<StatusUpdateData>) {
    }

    override fun startInstallActivity(
        installTag: InstallTag,
        apkData: ApkData,
        adReporter: AdReporter?
    ) {
        // Returns without opening the install screen when full ads are not allowed. Otherwise the
        // SDK gets the fragment's current host activity.
        if (!BusinessController.allowEnabledFullAds()) {
            return
        }

        StatusTrafficSdk.getInstance().launchInstallActivity(
            mStatusesFragment.activityHost(),
            installTag,
            apkData,
            adReporter
        )
    }

    override fun showDownloadApkMsgDialog(apkData: ApkData) {
        // Uses the same full-ads gate as startInstallActivity, then shows the dialog in its
        // DOWNLOADING form.
        if (!BusinessController.allowEnabledFullAds()) {
            return
        }
        StatusTrafficSdk.getInstance().showDownloadMsgDialog(
            mStatusesFragment.activityHost(),
            apkData,
            DownloadApkDialogType.DOWNLOADING
        )
    }

    fun notifyStatusesChanged() {
        mStatusesFragment.statusAdapter?.notifyDataSetChanged()
    }


    /**
     * Does nothing when statusItems is null. Otherwise the adapter is notified even if no item
     * matched.
     */
    fun removeItem(item: StatusItem) {
        mStatusesFragment.statusItems?.let { statusItems ->
            val iterator = statusItems.iterator()
            while (iterator.hasNext()) {   // must use iterator to remove!
                if (iterator.next() == item) {
                    iterator.remove()
                    // Only the first item equal to item is removed.
                    break
                }
            }
            notifyStatusesChanged()
        }
    }

    /**
     * One entry passed to onStatusUpdated: a possibly null name, a jid and an untyped payload.
     */
    data class StatusUpdateData(val name: String?, val jid: String, val data: Any)

    companion object {
        /**
         * Placed in the companion so it can be called without a delegate instance. When full ads
         * are not allowed, it reports the skip with state, error_message and from parameters
         * instead of loading.
         */
        fun preLoadSdkStatusSendAd(activityHost: Activity) {
            if (BusinessController.allowEnabledFullAds()) {
                StatusTrafficSdk.getInstance().loadSdkStatusSendAd(activityHost)
            } else {
                val params = HashMap<String, String>()
                params["state"] = "ad_not_load"
                params["error_message"] = "not_allowEnabledFullAds"
                params["from"] = "preLoadSdkStatusSendAd"
                StatusTrafficReporter.reportStatusSend(params)
            }
        }
    }
}
