/*
 * Decides when the home screen shows an update dialog. onCreate starts one query on a main-thread
 * scope and caches the result. The query's completion and each onResume then run the same check
 * against that cache. A forced update shows its dialog on every check, while a suggested update
 * shows at most once per day, tracked by a timestamp saved through SPDelegate. onDestroy drops the
 * view and cancels the scope, so a pending query cannot reach a finished screen.
 */
package com.mivivio.presenter

import android.text.TextUtils
import com.mivivio.coocoosp.SPDelegate
import com.mivivio.update.AppUpdateRepository
import com.mivivio.update.response.AppUpdateInfo
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class HomeActivityPresenter(
    private var view: IHomeActivityPresenter.IHomeActivityContainer?,
    private val appUpdateRepo: AppUpdateRepository,
    private val spDelegate: SPDelegate
) : IHomeActivityPresenter {

    companion object {
        /**
         * Equals 86,400,000 ms.
         */
        private val SUGGEST_UPDATE_INTERVAL = TimeUnit.DAYS.toMillis(1)
        private const val SP_KEY_LAST_SUGGEST_UPDATE_TIMESTAMP =
            "last_suggest_update_timestamp"
    }

    private val presenterScope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Main)

    /**
     * Stays null until the query returns, so an earlier onResume does nothing.
     */
    private var appUpdateInfo: AppUpdateInfo? = null

    override fun onCreate() {
        queryAppUpdateInfo()
    }

    private fun queryAppUpdateInfo() {
        presenterScope.launch {
            appUpdateInfo = appUpdateRepo.queryUpdateInfo()
            checkShouldUpdate()
        }
    }

    override fun onResume() {
        checkShouldUpdate()
    }

    private fun checkShouldUpdate() {
        appUpdateInfo?.apply {
            // Both strings must be non-empty, which the !! calls below rely on.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(targetVersion)) {
                // A null forceUpdate counts as a suggested update.
                if (forceUpdate == true) {
                    view?.showForceUpdateDialog(targetVersion!!, url!!)
                } else {
                    val ts = System.currentTimeMillis()
                    // The default of 0 makes the first check pass, since now minus 0 far exceeds
                    // one day.
                    val lastTs = spDelegate.getLongValue(
                        SP_KEY_LAST_SUGGEST_UPDATE_TIMESTAMP, 0L
                    )
                    // The gap must be strictly greater. For example, shown at 10:00 and resumed at
                    // 09:00 the next day gives 23 h, so the dialog is skipped.
                    if (ts - lastTs > SUGGEST_UPDATE_INTERVAL) {
                        view?.let {
                            it.showSuggestUpdateDialog(targetVersion!!, url!!)
                            // Saved only when a view exists, so a suggestion that was never
                            // displayed does not start the one-day wait.
                            spDelegate.setLongValue(
                                SP_KEY_LAST_SUGGEST_UPDATE_TIMESTAMP, ts
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        view = null
        presenterScope.cancel()
    }
}
