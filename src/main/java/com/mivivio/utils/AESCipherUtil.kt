package com.mivivio.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AESCipherUtil {

    /** AES/ECB/PKCS5Padding; the key is its UTF-8 bytes zero-padded or cut to 16; [flags] are Base64 flags. */
    @JvmStatic
    fun decryptString(key: String, text: String?, flags: Int): String {
        if (text.isNullOrEmpty()) return ""
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray().copyOf(16), "AES"))
        return String(cipher.doFinal(Base64.decode(text, flags)))
    }
}
