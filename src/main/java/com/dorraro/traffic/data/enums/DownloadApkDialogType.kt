/*
 * Dialog kind passed to showDownloadMsgDialog; downloading is its only case.
 */
package com.dorraro.traffic.data.enums

enum class DownloadApkDialogType {
    DOWNLOADING
}
