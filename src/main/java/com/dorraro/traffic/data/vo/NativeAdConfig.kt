package com.dorraro.traffic.data.vo

/** type is a ConfigType value; googlePlayData is the store link. */
data class NativeAdConfig(val avatar: String?, val type: String?, val apkData: ApkData?, val googlePlayData: String?)
