/*
 * Checks which play events ZenOcxCDR sends for stream v1 and in what order. The first play sends
 * start, a pause sends pause and the next play sends resume. A later buffer report sends buffer,
 * then playEnd sends end and close sends close.
 */
package np.com.geniussystems.android.cdr.lib

import backend.Backend
import backend.CdrRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class ZenOcxCDRTest {
    @Before
    fun start() = Backend.start()

    @After
    fun stop() = Backend.stop()

    private fun sent(): List<String> = CdrRoutes.playEvents("v1").map { it.asJsonObject["event_type"].asString }

    @Test
    fun reportsStartPauseResumeBufferEndAndCloseInPlayOrder() {
        val cdr = ZenOcxCDR(AuthConfig(Backend.url(), "tok"), ZenOCXConfig("v1", "sub1", "sess1"), StreamInfo("720p"))

        // A buffer report before the first play adds no event, and the repeated pause and play
        // calls below add one event each, as the final list of exactly six confirms.
        cdr.reportBuffer(2)
        cdr.play()
        assertTrue(idleUntil { sent().size == 1 })
        cdr.pause()
        cdr.pause()
        assertTrue(idleUntil { sent().size == 2 })
        cdr.play()
        cdr.play()
        assertTrue(idleUntil { sent().size == 3 })
        cdr.reportBuffer(3)
        assertTrue(idleUntil { sent().size == 4 })
        cdr.playEnd()
        assertTrue(idleUntil { sent().size == 5 })
        cdr.close()
        assertTrue(idleUntil { sent().size == 6 })

        assertEquals(listOf("start", "pause", "resume", "buffer", "end", "close"), sent())
        cdr.stop()
    }
}
