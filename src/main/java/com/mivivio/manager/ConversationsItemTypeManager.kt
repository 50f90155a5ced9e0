/*
 * Keeps registered conversation item classes in first-registration order. Registering a class
 * again changes nothing.
 */
package com.mivivio.manager

import com.mivivio.conversation.item.RetentionConversationItem

object ConversationsItemTypeManager {
    val registered = LinkedHashSet<Class<out RetentionConversationItem>>()

    fun registerItem(type: Class<out RetentionConversationItem>) {
        registered += type
    }
}
