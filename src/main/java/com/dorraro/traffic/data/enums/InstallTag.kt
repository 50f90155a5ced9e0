/*
 * Entry point that started an install; its lowercased name is reported.
 */
package com.dorraro.traffic.data.enums

enum class InstallTag {
    CONVERSATION_FAB,
    VIDEO_PLAYER_EXTRA_ACTION
}
