/*
 * Keeps registered status item classes in registration order and ignores repeats.
 */
package com.mivivio.manager

import app.ui.tint.StatusItem

object StatusesItemTypeManager {
    val registered = LinkedHashSet<Class<out StatusItem>>()

    fun registerItem(type: Class<out StatusItem>) {
        registered += type
    }
}
