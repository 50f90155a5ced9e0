/*
 * Each getView call builds a fresh ImageView for the avatar. The two subclasses add nothing and
 * pass no URL, so their avatarUrl is always null.
 */
package com.mivivio.conversation.item

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

// A retention row showing the ad's avatar.
open class CarouselConversationItem(private val avatarUrl: String? = null) : RetentionConversationItem() {
    override fun getView(parent: ViewGroup): View = ImageView(parent.context).also { loadAvatar(it, avatarUrl) }
}

class OpenRTBCarouselConversationItem : CarouselConversationItem()

class SdkCarouselConversationItem : CarouselConversationItem()
