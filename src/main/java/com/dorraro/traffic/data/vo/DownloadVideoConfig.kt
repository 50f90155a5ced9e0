/*
 * An app entry in the download-video and download-audio lists, given as an APK or a store link.
 */
package com.dorraro.traffic.data.vo

data class DownloadVideoConfig(
    val icon: String?,
    val packageName: String?,
    val type: String?,
    val apkData: ApkData?,
    val googlePlayData: String?
)
