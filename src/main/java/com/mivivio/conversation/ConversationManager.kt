/*
 * Bridges conversation-screen events to reporting and to the video player's extra action button.
 * Status updates are handed to a background IO executor for reporting. initExtraActionButton asks
 * VideoPlayerExtraActionManager for an ad and wires its icon and click handler into the player
 * view.
 */
package com.mivivio.conversation

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.tint.MessageRecord
import com.mivivio.manager.VideoPlayerExtraActionManager
import com.mivivio.report.Report
import com.mivivio.utils.AppExecutors
import com.mivivio.utils.ResMgr
import com.dorraro.traffic.data.vo.DownloadVideoConfig

object ConversationManager {

    @JvmStatic
    fun process0CYStatusUpdated(data: MessageRecord) {
        processChatSendMsgStatusUpdated(data)
    }

    private fun processChatSendMsgStatusUpdated(data: MessageRecord) {
        // Reporting runs on the normal IO executor so the caller's thread is not blocked; the
        // second argument is always null here.
        AppExecutors.getInstance().normalIO().execute {
            Report.handleMessageV3(data, null)
        }
    }

    @JvmStatic
    fun initExtraActionButton(view: View) {
        if (view is ViewGroup) {
            // The cast throws if the lookup returns null or a view that is not an ImageView;
            // isReady also queues a shown report whenever it returns an ad.
            val speedPlay = ResMgr.findViewById("cc_speed_play", view) as ImageView
            val ad = VideoPlayerExtraActionManager.isReady()

            if (ad != null) {
                speedPlay.visibility = View.VISIBLE
                // The icon is downloaded on a background coroutine after init, so it may still be
                // null here; the button is then shown without that bitmap.
                VideoPlayerExtraActionManager.iconBitmap?.let { speedPlay.setImageBitmap(it) }
                speedPlay.setOnClickListener {
                    VideoPlayerExtraActionManager.click(view.context, ad)
                }
            } else {
                speedPlay.visibility = View.GONE
            }
        }
    }
}
