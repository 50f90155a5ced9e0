/*
 * Callback telling whether an ad load produced an ad or failed.
 */
package com.dorraro.traffic.ads.ad

interface OnLoadAdListener {
    fun onLoaded()
    fun onFailedToLoad()
}
