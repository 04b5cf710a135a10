package np.com.geniussystems.android.cdr.lib

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.LoopbackServer

@RunWith(RobolectricTestRunner::class)
class CDRTest {
    private val server = LoopbackServer()

    @After
    fun stop() = server.stop()

    private fun uploads() = server.requests.filter { it.startsWith("POST /cdr/v1/stb/SER1/events") }

    @Test
    fun uploadsTheViewingRecordAtTheServerSyncInterval() {
        server.answer("/cdr/v1/stb/SER1/settings", """{"push_interval":"30"}""")
        server.answer("/cdr/v1/stb/SER1/events", "{}")
        val cdr = CDR.getInstance(
            ApplicationProvider.getApplicationContext(),
            Config("tok", server.url(), "SER1", 1, 2, 3, serverSyncIntervalSeconds = 20, durationSyncIntervalSeconds = 10)
        )
        assertTrue(server.idleUntil { cdr.config.getServerSyncInterval(Config.TimeUnit.SECONDS) == 30L })

        cdr.start("101", "News", "android", "box", "1.0", "SER1", 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, uploads().size)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(server.idleUntil { uploads().size == 1 })
        assertTrue(uploads()[0].contains("\"res_id\":\"101\""))
        assertTrue(uploads()[0], Regex("\"duration\":(20|30)[,}]").containsMatchIn(uploads()[0]))
        cdr.release()
    }
}
