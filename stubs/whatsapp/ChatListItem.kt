// Stands in for the host app's chat-list row type.
package whatsapp

import app.ui.tint.Recipient

interface ChatListItem {
    fun getRecipient(): Recipient
}
