/*
 * Drives CloudSocketClient against a local PushServer and records what reaches its SocketListener
 * in blocking queues. Events are stored as title and timeout pairs, and errors as the exception or
 * the string null, so the test can poll each queue with a timeout in arrival order. A message is
 * also fed in by hand through onMessage to provoke a JSON error. The same client is then closed
 * and connected again to check that the events are delivered anew.
 */
package app.socket

import androidx.test.core.app.ApplicationProvider
import java.net.URI
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import np.com.geniussystems.wss.model.serverconfig.ServerConfig
import org.json.JSONException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import push.PushServer

@RunWith(RobolectricTestRunner::class)
class CloudSocketClientTest {
    private lateinit var server: PushServer

    @Before
    fun start() {
        server = PushServer.start()
    }

    @After
    fun stop() = server.stop()

    /**
     * The stand-in holds two events for STB001, the second without a timeOut: both reach the listener after the
     * subscription; a message without "op" reaches onError; a second connect subscribes again.
     */
    @Test
    fun theSerialsEventsArriveAndAMessageWithoutOpIsAnError() {
        val events = LinkedBlockingQueue<Pair<String?, Long>>()
        val errors = LinkedBlockingQueue<Any>()
        // STB001 is the serial whose events the assertions below expect.
        val client = CloudSocketClient(ApplicationProvider.getApplicationContext(), URI(server.url()),
            ServerConfig("", "", "STB001", "", 1))
        client.setListener(object : SocketListener {
            override fun onConnected() {}
            override fun onClose(code: Int, reason: String?, remote: Boolean) {}
            // A null exception is queued as the string null because LinkedBlockingQueue rejects
            // null elements, which would otherwise throw inside the callback.
            override fun onError(e: Exception?) { errors.add(e ?: "null") }
            override fun onCloudEvent(data: String?, title: String?, message: String?, imageUrl: String?, type: String?, timeout: Long) {
                events.add(title to timeout)
            }
        })
        client.connect()

        assertEquals("New movies this week" to 10L, events.poll(10, TimeUnit.SECONDS))
        assertEquals("Maintenance tonight" to 5L, events.poll(10, TimeUnit.SECONDS))
        client.onMessage("""{"object":{"title":"no op"}}""")
        // poll returns null after one second if nothing arrived, and null is not a JSONException,
        // so a missing error also fails here.
        assertTrue(errors.poll(1, TimeUnit.SECONDS) is JSONException)
        client.closeBlocking()

        // Connected again once closed, as to reconnect: the events come again.
        client.connect()
        assertEquals("New movies this week" to 10L, events.poll(10, TimeUnit.SECONDS))
        client.closeBlocking()
    }
}
