// Stands in for the config server: serves the files of a folder over loopback HTTP.
package configserver

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/** In served .json files, "{server}" becomes [url], so links inside the config point back at this server. */
class ConfigServer(private val root: File = File("stubs/configserver/www")) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val file = File(root, exchange.requestURI.path.removePrefix("/"))
            val body = when {
                !file.isFile -> null
                file.name.endsWith(".json") -> file.readText().replace("{server}", url).toByteArray()
                else -> file.readBytes()
            }
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
    }

    val url: String
        get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)
}
