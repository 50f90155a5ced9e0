/*
 * Serves as the base for chat-list rows that show ads, giving each row an AdJid recipient and
 * shared helpers. loadAvatar draws a circular avatar with a ring background from a URL through
 * Glide, sending a User-Agent header. With no URL, or when Glide fails, it falls back to the app's
 * own icon, which is read on an IO coroutine and set on the main thread. startAdBlockPage records
 * an entrance click before opening the ad-block screen for a result.
 */
package com.mivivio.conversation.item

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.tint.Recipient
import whatsapp.ChatListItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.mivivio.transform.CircleTransform
import com.mivivio.utils.ResMgr
import com.mivivio.whatsappdelegate.HomeActivityDelegate
import com.dorraro.traffic.AdCommonManager
import com.dorraro.traffic.StatusTrafficSdk
import com.dorraro.traffic.data.vo.ConversationTheme
import com.dorraro.traffic.report.AdBlockReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class RetentionConversationItem : ChatListItem {

    /**
     * Scope for fallback avatar loads; it has no dispatcher of its own, so each launch names one.
     */
    private val itemScope = CoroutineScope(Job())

    /**
     * Always returns null, and since it is not open, subclasses cannot override it.
     */
    fun getConversationTheme(): ConversationTheme? = null

    abstract fun getView(parent: ViewGroup): View

    /**
     * Every ad row reports a new AdJid, and because all AdJid instances are equal, rows cannot be
     * told apart by recipient.
     */
    override fun getRecipient(): Recipient {
        return AdJid()
    }

    private fun getUserImageBackgroundDrawable(): Drawable {
        // An oval filled white, with a yellow ring whose width comes from a dimension resource,
        // sitting behind the circular avatar.
        val background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setStroke(ResMgr.getDimension("cc_retention_conversation_item_ring"), Color.parseColor("#FFFFE430"))
            setColor(Color.parseColor("#FFFFFFFF"))
        }
        return background
    }

    fun startAdBlockPage(context: Context) {
        AdBlockReporter.reportEntrance(AdBlockReporter.EntranceType.OTHER_ADS, AdBlockReporter.EntranceAction.CLICK)
        // The result comes back to the launching activity with REQUEST_AD_BLOCK.
        StatusTrafficSdk.getInstance().launchAdBlockActivityForResult(context, HomeActivityDelegate.REQUEST_AD_BLOCK)
    }

    // Falls back to the WhatsApp avatar when there is no URL or loading it fails.
    fun loadAvatar(imageAvatar: ImageView?, avatarUrl: String?, listener: LoadAvatarRequestListener? = null) {
        // Without a view there is no context for Glide, so nothing is loaded and the listener is
        // never called.
        val context = imageAvatar?.context ?: return
        // Both null and empty URLs go straight to the fallback icon, without calling the listener.
        if (avatarUrl.isNullOrEmpty()) {
            loadWhatsAppAvatar(imageAvatar)
        } else {
            imageAvatar.background = getUserImageBackgroundDrawable()
            // Wrapping the URL in GlideUrl attaches the SDK's user agent to the request as a
            // header.
            val glideUrl = GlideUrl(avatarUrl, LazyHeaders.Builder()
                    .addHeader(USER_AGENT, AdCommonManager.getUserAgent())
                    .build())
            Glide.with(context)
                    .load(glideUrl)
                    .transform(CircleTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(object : RequestListener<GlideUrl, GlideDrawable> {
                        // The caller's listener hears of the failure before the fallback icon is
                        // requested; returning false leaves Glide's own failure handling in place.
                        override fun onException(e: Exception?, model: GlideUrl?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                            listener?.onException()
                            loadWhatsAppAvatar(imageAvatar)
                            return false
                        }

                        // Returning false lets Glide set the drawable on the view itself.
                        override fun onResourceReady(resource: GlideDrawable?, model: GlideUrl?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                            listener?.onResourceReady()
                            return false
                        }
                    })
                    .into(imageAvatar)
        }
    }

    private fun loadWhatsAppAvatar(imageAvatar: ImageView) {
        itemScope.launch(Dispatchers.IO) {
            loadWhatsAppAvatarInBackground(imageAvatar)
        }
    }

    // The app's own icon from the package manager, set on the view on the main thread.
    private suspend fun loadWhatsAppAvatarInBackground(imageAvatar: ImageView) {
        val context = imageAvatar.context
        // The package manager lookup runs on IO; only setImageDrawable moves to Main, since views
        // must be touched on the UI thread.
        val icon = context.packageManager.getApplicationIcon(context.applicationInfo)
        withContext(Dispatchers.Main) {
            imageAvatar.setImageDrawable(icon)
        }
    }

    interface LoadAvatarRequestListener {
        fun onResourceReady()
        fun onException()
    }

    companion object {
        private const val USER_AGENT = "User-Agent"
    }


}
