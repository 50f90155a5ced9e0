/*
 * Fetches app update details from a remote service on the supplied dispatcher. Each query sends
 * the app's package name, a fixed version string and the device country from mccUtil. The call
 * runs synchronously inside withContext. It returns the parsed body, or null when the response is
 * unsuccessful or an exception is thrown.
 */
package com.mivivio.update

import android.content.Context
import com.mivivio.update.response.AppUpdateInfo
import com.mivivio.utils.LogUtil
import com.mivivio.utils.MccUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class AppUpdateRepository(private val context: Context,
                          private val remoteContext: CoroutineDispatcher,
                          private val mccUtil: MccUtil) {
    /**
     * The service is built on first access only, so no client is created until an update query
     * runs.
     */
    private val appUpdateService: AppUpdateService by lazy {
        createAppUpdateService()
    }

    suspend fun queryUpdateInfo(): AppUpdateInfo? {
        return withContext(remoteContext) {
            val packageName = context.packageName
            val version = "19.35.7"
            val country = mccUtil.getDeviceCountry()
            val call = appUpdateService.getUpdateInfo(packageName, version, country)
            try {
                // The blocking execute runs on remoteContext, keeping the caller's thread free.
                val response = call.execute()
                if (response.isSuccessful) {
                    response.body()
                } else {
                    null
                }
            } catch (e: Exception) {
                // Failures are logged and turned into null, so callers never see the exception.
                LogUtil.w(TAG, "Fail to get app update info", e)
                null
            }
        }
    }

    companion object {
        private val TAG = AppUpdateRepository::class.java.simpleName
        internal const val BASE_URL = "https://ads-config.updates.example"
    }
}
