/*
 * The app a full-screen ad opens, and whether that ad shows.
 */
package com.dorraro.traffic.data.vo

data class FullScreenAdConfig(val packageName: String?, val isAdShow: Boolean?)
