/*
 * Runs the OTA update check against the Backend server and judges it by the dialog it leaves. SER1
 * gets the "Update found" dialog, and SER2, whose offer has a blank url, gets none. Pressing
 * Download with the Application as context starts OTAUpdateFragment with FLAG_ACTIVITY_NEW_TASK.
 */
package np.com.geniussystems.lib.systemstats.otaupdate

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class OTAUpdateTest {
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

    /**
     * The default context is a set-up FragmentActivity; passing the Application exercises the path
     * without an activity.
     */
    private fun check(serial: String, context: Context = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()) {
        val done = AtomicBoolean()
        // The flag is set only if checkOtaUpdate returns, so a thrown failure makes idleUntil give
        // up and the test fail.
        thread { runBlocking { OTAUpdate.checkOtaUpdate(context, "key", serial, "app") }; done.set(true) }
        assertTrue(idleUntil { done.get() })
        // Draining the main looper afterwards runs work posted there, such as showing the dialog,
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The stand-in's data offers build 2.1 to SER1. */
    @Test
    fun offersTheDownloadWhenTheServerHasABuildThatIsNotCached() {
        check("SER1")
        assertEquals("Update found", ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString())
    }

    /** The stand-in's data lists no build for SER2, so its offer has a blank url. */
    @Test
    fun showsNothingWhenTheOfferHasNoUrl() {
        check("SER2")
        assertTrue(Backend.lastPath().startsWith("/api/ota/devices/SER2/"))
        // getLatestDialog is null because no dialog was shown in this test.
        assertNull(ShadowDialog.getLatestDialog())
    }

    /** As the stats service shows it (no activity context), the dialog's Download opens the download screen in a task of its own. */
    @Test
    fun downloadOpensTheDownloadScreenFromTheServicesContext() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        check("SER1", app)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(OTAUpdateFragment::class.java.name, started.component?.className)
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
