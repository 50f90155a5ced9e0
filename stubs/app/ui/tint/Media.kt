// Stands in for the host app's media sending (sender, detector, message factory, uploader) and its outbox.
@file:Suppress("UNUSED_PARAMETER")

package app.ui.tint

import android.net.Uri
import com.mivivio.conversation.ConversationManager
import com.mivivio.utils.StatusUtil
import hostapp.MessageData
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Supplier

class ComponentContainer {
    val mediaSender = Supplier<Any> { MediaSender() }
    val mediaTypeDetector = Supplier<Any> { MediaTypeDetector() }
    val mediaMessageFactory = Supplier<Any> { MediaMessageFactory() }
    val messageUploader = Supplier<Any> { MessageUploader() }
}

class MediaMessage(val source: String, val caption: String?, val to: List<Recipient>, val type: String)

class MediaMessageInfo {
    var file: File? = null
}

class UriSourceFactory(flags: Int) {
    fun create(uri: Uri): Uri = uri
}

class MediaTypeDetector {
    fun detect(source: Uri): String = when (source.lastPathSegment?.substringAfterLast('.')?.lowercase()) {
        "jpg", "jpeg", "png", "gif", "webp" -> "image"
        "mp4", "3gp", "mkv", "webm" -> "video"
        else -> "document"
    }
}

class MediaSender {
    fun send(uri: Uri, a: Any?, b: Any?, c: Any?, caption: String?, to: List<Recipient>, d: Any?, e: Any?,
             f: Int, g: Int, h: Boolean, i: Boolean, j: Boolean, k: Boolean, l: Boolean) {
        Outbox.post(MediaMessage(uri.toString(), caption, to, MediaTypeDetector().detect(uri)), File(uri.path!!).length())
    }
}

class MediaMessageFactory {
    fun create(a: Any?, info: MediaMessageInfo, b: Any?, c: Any?, caption: String?, to: List<Recipient>, d: Any?,
               e: Any?, type: String, f: Int, g: Int, h: Boolean) =
        MediaMessage(info.file!!.path, caption, to, type)
}

object FileBytesReader {
    fun read(file: File): ByteArray = file.readBytes()
}

class MessageUploader {
    fun upload(message: MediaMessage, bytes: ByteArray, a: Boolean, b: Boolean) = Outbox.post(message, bytes.size.toLong())
}

// What was sent, for a run to read; each send is acknowledged to the mod as the host's messaging engine does.
object Outbox {
    class Entry(val source: String, val caption: String?, val recipients: List<String>, val type: String, val bytes: Long)

    val entries = CopyOnWriteArrayList<Entry>()

    fun post(message: MediaMessage, bytes: Long) {
        entries += Entry(message.source, message.caption, message.to.map { it.toString() }, message.type, bytes)
        for (r in message.to) {
            ConversationManager.process0CYStatusUpdated(MessageRecord(r, "sent"))
            if (r.toString() == "status@broadcast") {
                StatusUtil.onSendStatusBroadcast(MessageData(MessageData.Key(r), message.type, null))
            }
        }
    }
}
