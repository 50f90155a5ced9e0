/*
 * Values for a native ad config's type: a direct APK or a Google Play link.
 */
package com.dorraro.traffic.data.enums

enum class ConfigType(val value: String) {
    APK("apk"),
    GOOGLE_PLAY("google_play")
}
