/*
 * Splits APK installation between a presenter, which the screen drives with install requests and
 * its own onResume and onDestroy, and a container the screen implements to start installing or to
 * show a download notice.
 */
package com.dorraro.traffic.presenter

import com.dorraro.traffic.data.enums.InstallTag
import com.dorraro.traffic.data.vo.ApkData
import com.dorraro.traffic.report.AdReporter

interface ILaunchInstallActivityPresenter {
    fun launchStatusApkInstall(apkData: ApkData?, tag: InstallTag, reporter: AdReporter?)
    fun onResume()
    fun onDestroy()

    interface ILaunchInstallActivityContainer {
        fun startInstallActivity(installTag: InstallTag, apkData: ApkData, adReporter: AdReporter?)
        fun showDownloadApkMsgDialog(apkData: ApkData)
    }
}
