/*
 * Chooses which config entry launchFullScreenAd uses: push-app or conversation revoke.
 */
package com.dorraro.traffic.data.enums

enum class FullScreenAdPosition {
    CONVERSATION_REVOKE,
    PUSH_APP
}
