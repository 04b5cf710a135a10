package testing

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * A loopback HTTP server for tests: answers each path with the body set for it (404 otherwise)
 * and records every request as "METHOD /path body".
 */
class LoopbackServer {
    val requests = CopyOnWriteArrayList<String>()
    private val answers = HashMap<String, String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requests.add("${exchange.requestMethod} $path ${exchange.requestBody.readBytes().decodeToString()}".trim())
            val body = answers[path]?.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    fun url(): String = "http://127.0.0.1:${server.address.port}"

    fun answer(path: String, body: String) {
        answers[path] = body
    }

    fun stop() = server.stop(0)

    /** Runs the main looper until [done] holds, for about 10 s of real time at most. */
    fun idleUntil(done: () -> Boolean): Boolean {
        repeat(1000) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return done()
    }
}
