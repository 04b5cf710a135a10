package np.com.geniussystems.diagnosticlib

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import np.com.geniussystems.diagnosticlib.model.report.ResultMessage
import np.com.geniussystems.diagnosticlib.network.Api
import np.com.geniussystems.diagnosticlib.network.UrlProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LoopbackServer

@RunWith(RobolectricTestRunner::class)
class DiagnosticsTest {
    private val server = LoopbackServer()

    @After
    fun stop() {
        System.clearProperty("backend.url")
        server.stop()
    }

    @Test
    fun buildsTheReportFromConfigPublicIpAndHealth() {
        System.setProperty("backend.url", server.url())
        server.answer("/diagnostic/v1/config", """{"public_ip":{"v4":"${server.url()}/ip"}}""")
        server.answer("/ip", """{"ip":"127.0.0.1"}""")
        server.answer(
            "/diagnostic/v1/health",
            """[{"service":"auth","status":"ok","message":"up"},{"service":"epg","status":"error","message":"down"}]"""
        )
        val context = ApplicationProvider.getApplicationContext<Context>()
        val result = AtomicReference<Any>()
        thread { result.set(runCatching { runBlocking { Diagnostics(Api(context), UrlProvider(context)).run() } }) }

        assertTrue(server.idleUntil { result.get() != null })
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
