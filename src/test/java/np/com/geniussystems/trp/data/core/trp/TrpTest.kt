package np.com.geniussystems.trp.data.core.trp

import androidx.test.core.app.ApplicationProvider
import backend.Backend
import backend.TrpRoutes
import kotlinx.coroutines.runBlocking
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpGlobal
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpInterim
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpPlatform
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrpTest {
    @Before
    fun start() = Backend.start()

    @After
    fun stop() = Backend.stop()

    @Test
    fun sendsErrorsAtOnceAndQueuedEventsAsOneBatch() = runBlocking {
        TrpClient.initialize(
            TrpPlatform(5, "ANDROID_TV", "box", "model", "NETTV"),
            TrpGlobal(1L, 1, 1, 7, "SER1", "session-1"),
            "tok", Backend.url(), ""
        )
        val trp = Trp.getInstance(ApplicationProvider.getApplicationContext())

        trp.logInterim(TrpInterim.create(true, 4001, "decoder"), true, false)
        trp.logPause()
        trp.logSeekForward(5000)
        val deadline = System.currentTimeMillis() + 5000
        while (TrpRoutes.posted().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(TrpRoutes.posted()[0].toString().contains("\"code\":4001"))

        assertTrue(trp.flush())
        val batch = TrpRoutes.posted().last().asJsonObject
        assertEquals(listOf("pause", "seek_forward"), batch["interims"].asJsonArray.map { it.asJsonObject["event"].asString })
        assertEquals("SER1", batch["global"].asJsonObject["serial"].asString)
    }
}
