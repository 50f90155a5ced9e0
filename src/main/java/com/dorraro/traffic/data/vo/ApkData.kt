/*
 * An offered APK: download URL, package name and display name.
 */
package com.dorraro.traffic.data.vo

data class ApkData(val url: String?, val packageName: String?, val name: String?)
