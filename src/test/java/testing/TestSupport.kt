package testing

import android.os.Looper
import android.util.Base64
import com.mivivio.MiviVio
import configserver.ConfigServer
import java.io.File
import java.nio.file.Files
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Serves the sample config folder, traffic.json passed through [edit], points the config URL setting at it and re-inits the SDK. */
fun serveSample(edit: (String) -> String = { it }): ConfigServer {
    val dir = Files.createTempDirectory("www").toFile()
    File("stubs/configserver/www").copyRecursively(dir)
    File(dir, "traffic.json").let { it.writeText(edit(it.readText())) }
    val server = ConfigServer(dir).start()
    System.setProperty("mivivio.config.url", server.url)
    MiviVio.initStatusTrafficSdk()
    return server
}

/** Idles the main looper while background work goes on, until [until] holds or about four seconds pass. */
fun settle(until: () -> Boolean = { false }): Boolean {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (until()) return true
        Thread.sleep(20)
    }
    return false
}

/** The report events named [name] logged so far. */
fun reports(name: String): List<String> =
    ShadowLog.getLogsForTag("Report").map { it.msg }.filter { it.startsWith("$name ") }

/** Runs [block] with the billing stand-in answering paid (test code only), then unpaid again. */
fun asPaidMember(block: () -> Unit) {
    val paid = Class.forName("com.dorraro.traffic.billing.AdBlockActivity").getDeclaredField("paid").apply { isAccessible = true }
    paid.set(null, true)
    try {
        block()
    } finally {
        paid.set(null, false)
    }
}

/** Encrypts an ad id the way the remote config carries it. */
fun encryptAdId(id: String): String {
    val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
    cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec("<AES_KEY>".toByteArray().copyOf(16), "AES"))
    return Base64.encodeToString(cipher.doFinal(id.toByteArray()), Base64.URL_SAFE or Base64.NO_WRAP)
}
