package com.dorraro.traffic.data.vo

/** The remote config served as traffic.json; every key may be missing. */
data class TrafficConfig(
    val sdks: List<String>?,
    /** AdSceneManager.AdScene name -> enabled; a missing scene is enabled. */
    val scenes: Map<String, Boolean>?,
    val adBlock: AdBlockConfig?,
    val conversationFab: List<NativeAdConfig>?,
    val downloadVideo: List<DownloadVideoConfig>?,
    val downloadAudio: List<DownloadVideoConfig>?,
    val conversationRevoke: FullScreenAdConfig?,
    val pushApp: FullScreenAdConfig?,
    val mainSplash: List<AdsSDK>?,
    val statusSend: List<AdsSDK>?,
    val statusDestroy: List<AdsSDK>?,
    val homeTopBanner: List<AdsSDK>?
)

fun isNullOrEmpty(ads: List<AdsSDK>?): Boolean = ads.isNullOrEmpty()
