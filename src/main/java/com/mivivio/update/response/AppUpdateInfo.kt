/*
 * Gson fills this response; every field is nullable, and the newVersion key maps to targetVersion.
 */
package com.mivivio.update.response

import com.google.gson.annotations.SerializedName

data class AppUpdateInfo(@SerializedName("forceUpdate") val forceUpdate: Boolean?,
                         @SerializedName("url") val url: String?,
                         @SerializedName("newVersion") val targetVersion: String?)
