/*
 * One ad slot from the config: encrypted ad id, network name and format.
 */
package com.dorraro.traffic.data.vo

data class AdsSDK(val adId: String?, val sdk: String?, val format: String?)
