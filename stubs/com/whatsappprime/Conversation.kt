// Stands in for the host app's conversation activity.
package com.whatsappprime

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.ui.tint.BaseActivity
import com.mivivio.conversation.ConversationManager
import com.mivivio.whatsappdelegate.ConversationActivityDelegate
import com.mivivio.whatsappdelegate.ConversationRowAdapterDelegate
import hostapp.ConversationRowHost

class Conversation : BaseActivity(), ConversationRowHost {
    private lateinit var delegate: ConversationActivityDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_activity_conversation)
        delegate = ConversationActivityDelegate(this)
        delegate.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        delegate.onResume()
        // The host binds its revoked row and its video player overlay.
        ConversationRowAdapterDelegate(this).getView(0, findViewById(R.id.cc_revoke_msg_row))
        ConversationManager.initExtraActionButton(findViewById(R.id.cc_video_player_overlay))
    }

    override fun onDestroy() {
        delegate.onDestroy()
        super.onDestroy()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        delegate.onPrepareOptionsMenu(menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        delegate.onOptionsItemSelected(item)
        return super.onOptionsItemSelected(item)
    }
}
