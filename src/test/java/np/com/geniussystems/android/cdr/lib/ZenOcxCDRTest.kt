package np.com.geniussystems.android.cdr.lib

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LoopbackServer

@RunWith(RobolectricTestRunner::class)
class ZenOcxCDRTest {
    private val server = LoopbackServer()

    @After
    fun stop() = server.stop()

    private fun sent(): List<String> = server.requests
        .filter { it.startsWith("POST /cdr/v1/videos/v1/events") }
        .map { Regex("\"event_type\":\"(\\w+)\"").find(it)!!.groupValues[1] }

    @Test
    fun reportsStartPauseResumeBufferEndAndCloseInPlayOrder() {
        server.answer("/cdr/v1/videos/v1/events", "{}")
        val cdr = ZenOcxCDR(AuthConfig(server.url(), "tok"), ZenOCXConfig("v1", "sub1", "sess1"), StreamInfo("720p"))

        cdr.reportBuffer(2)
        cdr.play()
        assertTrue(server.idleUntil { sent().size == 1 })
        cdr.pause()
        cdr.pause()
        assertTrue(server.idleUntil { sent().size == 2 })
        cdr.play()
        cdr.play()
        assertTrue(server.idleUntil { sent().size == 3 })
        cdr.reportBuffer(3)
        assertTrue(server.idleUntil { sent().size == 4 })
        cdr.playEnd()
        assertTrue(server.idleUntil { sent().size == 5 })
        cdr.close()
        assertTrue(server.idleUntil { sent().size == 6 })

        assertEquals(listOf("start", "pause", "resume", "buffer", "end", "close"), sent())
        cdr.stop()
    }
}
