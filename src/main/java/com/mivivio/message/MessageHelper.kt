/*
 * Sends a local file as a photo or video message to a list of recipients, pulling each
 * collaborator from the app-wide component container and casting it to its expected type. A photo
 * takes one call to the media sender with a file URI. A video takes a longer path: it builds a URI
 * source, detects the media type, creates a message carrying that type, then uploads it with the
 * file read into a byte array. The two methods share no state.
 */
package com.mivivio.message

import app.ui.tint.MediaMessageFactory
import app.ui.tint.MediaMessageInfo
import app.ui.tint.MediaSender
import app.ui.tint.MediaTypeDetector
import app.ui.tint.MessageUploader
import app.ui.tint.FileBytesReader
import app.ui.tint.Recipient
import app.ui.tint.UriSourceFactory
import android.net.Uri
import com.mivivio.MiviVio
import java.io.File

object MessageHelper {
    /**
     * Caption and recipients are the only caller data passed on; every other argument is a fixed
     * null, zero or false.
     */
    fun sendPhotoTo(to: List<Recipient>, file: File, caption: String?) {
        val uri = Uri.fromFile(file)
        (MiviVio.componentContainer.mediaSender.get() as MediaSender).send(
            uri, null, null, null, caption,
            to, null, null, 0,
            0, false, false, false, false, false
        )
    }

    // Builds a video message for the file and hands it with the file's bytes to the uploader.
    fun sendVideoTo(to: List<Recipient>, file: File, caption: String?) {
        val mediaMessageInfo = MediaMessageInfo().apply {
            this.file = file
        }

        val uriSource = UriSourceFactory(0).create(Uri.fromFile(file))
        // The detected type goes into the message created below, so detection must run first.
        val type = (MiviVio.componentContainer.mediaTypeDetector.get() as MediaTypeDetector).detect(uriSource)
        val chatMessage = (MiviVio.componentContainer.mediaMessageFactory.get() as MediaMessageFactory).create(
            null,
            mediaMessageInfo,
            null,
            null,
            caption,
            to,
            null,
            null,
            type,
            0,
            0,
            false
        )

        // The whole file is held as one array, so memory use grows with the video's size.
        val bytes: ByteArray = FileBytesReader.read(file)

        (MiviVio.componentContainer.messageUploader.get() as MessageUploader).upload(
            chatMessage,
            bytes,
            false,
            false
        )
    }
}
