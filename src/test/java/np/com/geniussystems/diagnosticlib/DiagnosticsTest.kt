/*
 * Runs the diagnostics against the Backend server two ways. The first calls Diagnostics.run on a
 * worker thread and inspects its Result. The second starts DiagnosticMainActivity, which runs them
 * itself, then reads the report the backend received and the lines on screen. Each test starts the
 * backend, publishes its URL in backend.url and clears both afterwards.
 */
package np.com.geniussystems.diagnosticlib

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import android.widget.LinearLayout
import android.widget.TextView
import backend.Backend
import backend.DiagnosticRoutes
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.diagnosticapp.DiagnosticMainActivity
import org.robolectric.Robolectric
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import np.com.geniussystems.diagnosticlib.model.report.ResultMessage
import np.com.geniussystems.diagnosticlib.network.Api
import np.com.geniussystems.diagnosticlib.network.UrlProvider
import np.com.geniussystems.diagnosticlib.trace.TraceDefault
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
        // run suspends, so it is blocked on in a separate thread while the test thread waits in
        // idleUntil. runCatching keeps any thrown failure in the reference, so getOrThrow rethrows
        // it here instead of losing it on the worker.
        thread { result.set(runCatching { runBlocking { Diagnostics(Api(context), UrlProvider(context), TraceDefault(context)).run() } }) }

        // The reference stays null until the worker stores its Result, success or failure.
        assertTrue(idleUntil { result.get() != null })
        val run = (result.get() as Result<*>).getOrThrow() as Diagnostics.Result
        val report = run.report
        assertEquals("127.0.0.1", report.publicIp?.v4)
        assertEquals(listOf("auth", "epg"), report.serviceHealth?.results?.map { it.service })
        assertEquals(
            listOf(ResultMessage.OKAY, ResultMessage.OKAY, ResultMessage.ERROR, ResultMessage.OKAY),
            run.display.displayResult.map { it.status }
        )
    }

    /** The config's ping group "backend" holds the loopback: the screen lists its trace and the report sent carries it. */
    @Test
    fun tracesThePingGroupsHostsOnTheScreenAndInTheReport() {
        // Setting up the activity starts the diagnostics with no further call; the test only waits
        // until the backend holds a report.
        val activity = Robolectric.buildActivity(DiagnosticMainActivity::class.java).setup().get()
        assertTrue(idleUntil { DiagnosticRoutes.reports().isNotEmpty() })

        // The report is read as JSON: the first trace group of the first report received.
        val group = DiagnosticRoutes.reports()[0].asJsonObject["trace"].asJsonArray[0].asJsonObject
        assertEquals("backend", group["group"].asString)
        val host = group["hosts"].asJsonArray[0].asJsonObject
        assertEquals("127.0.0.1", host["host_name"].asString)
        assertEquals("V4", host["type"].asString)
        assertEquals("Reached destination", host["trace"].asJsonArray.last().asString)
        val results = activity.requireViewById<LinearLayout>(R.id.diagnostic_results)
        // Each child of the results layout is cast to TextView, so a row of another type fails the
        // test here.
        val lines = (0 until results.childCount).map { (results.getChildAt(it) as TextView).text.toString() }
        // Only the line's start is fixed; the list itself is the failure message.
        assertTrue(lines.toString(), lines.any { it.startsWith("Trace backend: okay  127.0.0.1: ") })
    }
}
