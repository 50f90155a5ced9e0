/*
 * Sends a photo and a video to two recipients through MessageHelper. It checks that the stub
 * Outbox recorded one entry per send, each with its caption, both recipients, media type and file
 * size.
 */
package com.mivivio.message

import app.ui.tint.Outbox
import hostapp.UserJid
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageHelperTest {
    @Test
    fun sendsToBoth() {
        // Outbox.entries is static, so it is cleared to keep sends from other tests out of the
        // comparison.
        Outbox.entries.clear()
        val to = listOf(UserJid("111", "s.host"), UserJid("222", "s.host"))
        // Each temp file holds n zero bytes, so the recorded byte count can be checked (10 for the
        // photo, 20 for the video).
        fun f(ext: String, n: Int) = File.createTempFile("msg", ext).apply { writeBytes(ByteArray(n)) }
        MessageHelper.sendPhotoTo(to, f(".jpg", 10), "pic")
        MessageHelper.sendVideoTo(to, f(".mp4", 20), "vid")
        assertEquals(listOf("pic [111@s.host, 222@s.host] image 10", "vid [111@s.host, 222@s.host] video 20"),
            Outbox.entries.map { "${it.caption} ${it.recipients} ${it.type} ${it.bytes}" })
    }
}
