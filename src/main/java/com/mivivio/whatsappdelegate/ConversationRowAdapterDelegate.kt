/*
 * Called for each conversation row view. When the view is a RevokeMsgRowView, its delegate checks
 * whether to show the revoke message view; any other view is ignored.
 */
package com.mivivio.whatsappdelegate

import android.view.View
import hostapp.ConversationRowHost
import hostapp.RevokeMsgRowView

class ConversationRowAdapterDelegate(private val host: ConversationRowHost) {

    fun getView(position: Int, target: View) {
        if (target is RevokeMsgRowView) {
            handleShowRevokeView(target)
        }
    }

    private fun handleShowRevokeView(target: RevokeMsgRowView) {
        target.delegate.checkToShowRevokeMsgView()
    }
}
