/*
 * Checks for an installed package by asking PackageManager for its info. NameNotFoundException
 * means it is not installed.
 */
package com.mivivio.utils

import android.content.pm.PackageManager
import com.mivivio.MiviVio

object SystemUtil {
    @JvmStatic
    fun checkAppInstalled(packageName: String): Boolean = try {
        MiviVio.getContext().packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
