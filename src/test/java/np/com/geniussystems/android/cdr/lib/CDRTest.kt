/*
 * Checks the CDR's periodic upload of a viewing record for serial SER1. Nothing is uploaded 25 s
 * after the channel starts, but one record is uploaded by 35 s, carrying the channel id 101 and a
 * duration of 20 or 30 s.
 */
package np.com.geniussystems.android.cdr.lib

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import backend.CdrRoutes
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class CDRTest {
    @Before
    fun start() = Backend.start()

    @After
    fun stop() = Backend.stop()

    private fun uploads() = CdrRoutes.uploads("SER1").map { it.toString() }

    @Test
    fun uploadsTheViewingRecordAtTheServerSyncInterval() {
        val cdr = CDR.getInstance(
            ApplicationProvider.getApplicationContext(),
            Config("tok", Backend.url(), "SER1", 1, 2, 3, serverSyncIntervalSeconds = 20, durationSyncIntervalSeconds = 10)
        )
        // The Config sets the server sync interval to 20 s, yet the test waits until it reads 30 s
        // after creation; the upload timing below is measured against that 30 s.
        assertTrue(idleUntil { cdr.config.getServerSyncInterval(Config.TimeUnit.SECONDS) == 30L })

        cdr.start("101", "News", "android", "box", "1.0", "SER1", 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, uploads().size)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(idleUntil { uploads().size == 1 })
        assertTrue(uploads()[0].contains("\"res_id\":\"101\""))
        // The duration may be 20 or 30 depending on timing; the match must end at a comma or
        // brace, so values such as 200 do not pass.
        assertTrue(uploads()[0], Regex("\"duration\":(20|30)[,}]").containsMatchIn(uploads()[0]))
        cdr.release()
    }
}
