/*
 * Tracks which ad networks have been initialised and maps a network's config name to its
 * controller object. init is driven by a fetched config's sdks list: a name matching no SDK value
 * is skipped, and a network already in the set is not initialised again. getController resolves
 * the name on each call, so it returns a controller even for a network never initialised, and null
 * for an unknown or null name.
 */
package com.dorraro.traffic.ads

import android.content.Context
import com.dorraro.traffic.data.enums.SDK
import java.util.concurrent.ConcurrentHashMap

object AdSdkManager {

    data class LoadAdResult(val isSuccess: Boolean, val errorMessage: String? = null, val adView: Any? = null)

    interface ShowAdListener {
        fun onShowStart()
        fun onShowEnd()
        fun onClick()
        fun onShowError(message: String?)
    }

    /**
     * A concurrent set, so allowEnableAd can read it without taking init's lock.
     */
    private val initialized = ConcurrentHashMap.newKeySet<SDK>()

    /** True once that network's controller has been initialised. */
    @JvmStatic
    fun allowEnableAd(sdk: SDK): Boolean = sdk in initialized

    /** Initialises, once each, the networks named in [sdks] (SDK values). */
    @JvmStatic
    @Synchronized
    fun init(context: Context, sdks: List<String>?) {
        sdks?.forEach { name ->
            val sdk = SDK.entries.firstOrNull { it.value == name } ?: return@forEach
            if (sdk !in initialized) {
                controllerOf(sdk).init(context)
                initialized.add(sdk)
            }
        }
    }

    @JvmStatic
    fun getController(sdk: String?): AdsSdkController? =
        SDK.entries.firstOrNull { it.value == sdk }?.let { controllerOf(it) }

    private fun controllerOf(sdk: SDK): AdsSdkController = when (sdk) {
        SDK.VUNGLE -> VungleAdsSdkManager
        SDK.UNITY -> UnityAdsSdkManager
        SDK.MV -> MvAdsSdkManager
        SDK.APPLOVIN -> AppLovInAdsSdkManager
        SDK.START_IO -> StartIoAdsSdkManager
        SDK.SAN -> SanAdsSdkManager
        SDK.PANGLE -> PangleAdsSdkManager
        SDK.MAX -> MaxAdsSdkManager
        SDK.INMOBI -> InMobiAdsSdkManager
        SDK.BIGO -> BiGoAdsSdkManager
    }
}
