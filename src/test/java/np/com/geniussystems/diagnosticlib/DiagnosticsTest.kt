package np.com.geniussystems.diagnosticlib

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import np.com.geniussystems.diagnosticlib.model.report.ResultMessage
import np.com.geniussystems.diagnosticlib.network.Api
import np.com.geniussystems.diagnosticlib.network.UrlProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class DiagnosticsTest {
    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    /** The stand-in's data lists an IPv4 lookup and two services, auth up and epg down. */
    @Test
    fun buildsTheReportFromConfigPublicIpAndHealth() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val result = AtomicReference<Any>()
        thread { result.set(runCatching { runBlocking { Diagnostics(Api(context), UrlProvider(context)).run() } }) }

        assertTrue(idleUntil { result.get() != null })
        val run = (result.get() as Result<*>).getOrThrow() as Diagnostics.Result
        val report = run.report
        assertEquals("127.0.0.1", report.publicIp?.v4)
        assertEquals(listOf("auth", "epg"), report.serviceHealth?.results?.map { it.service })
        assertEquals(
            listOf(ResultMessage.OKAY, ResultMessage.OKAY, ResultMessage.ERROR),
            run.display.displayResult.map { it.status }
        )
    }
}
