/*
 * Ad formats, each carrying the lowercase string value it is named by.
 */
package com.dorraro.traffic.data.enums

enum class AdsSDKFormat(val value: String) {
    BANNER("banner"), INTERSTITIAL("interstitial"), MREC("mrec"), NATIVE("native")
}
