package com.mivivio.whatsappdelegate

import android.view.View
import com.mivivio.manager.ConversationRowRevokeManager
import com.mivivio.utils.ResMgr

// Delegate of the host's revoked-message row: shows the revoke ad when allowed.
class RevokeMsgRowDelegate(private val row: View) {

    fun checkToShowRevokeMsgView() {
        val ad = ResMgr.findViewById("cc_revoke_ad", row) ?: return
        if (ConversationRowRevokeManager.isShowRevokeAd()) {
            ad.visibility = View.VISIBLE
            ad.setOnClickListener { ConversationRowRevokeManager.click(it.context) }
        } else {
            ad.visibility = View.GONE
        }
    }
}
