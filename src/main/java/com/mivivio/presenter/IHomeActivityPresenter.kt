/*
 * Contract between the home screen and its presenter: three lifecycle calls in, two update dialogs
 * out.
 */
package com.mivivio.presenter

interface IHomeActivityPresenter {
    fun onCreate()

    fun onResume()

    fun onDestroy()

    interface IHomeActivityContainer {
        fun showSuggestUpdateDialog(targetVer: String, url: String)
        fun showForceUpdateDialog(targetVer: String, url: String)
    }
}
