/*
 * Returns the system's HTTP user agent, or a generic Android one.
 */
package com.dorraro.traffic

object AdCommonManager {
    fun getUserAgent(): String = System.getProperty("http.agent") ?: "Mozilla/5.0 (Linux; Android)"
}
