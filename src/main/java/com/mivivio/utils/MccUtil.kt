/*
 * Upper-cases whichever country code wins, so "us" becomes "US".
 */
package com.mivivio.utils

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

class MccUtil(private val context: Context) {
    // The network's country, else the SIM's, else the locale's.
    fun getDeviceCountry(): String {
        // The safe cast leaves tm null when there is no telephony service; both ISO codes are then
        // skipped and the locale decides.
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val iso = listOfNotNull(tm?.networkCountryIso, tm?.simCountryIso).firstOrNull { it.isNotEmpty() }
        return (iso ?: Locale.getDefault().country).uppercase()
    }
}
