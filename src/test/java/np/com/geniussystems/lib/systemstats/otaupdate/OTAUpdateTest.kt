package np.com.geniussystems.lib.systemstats.otaupdate

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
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

    private fun check(serial: String) {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val done = AtomicBoolean()
        thread { runBlocking { OTAUpdate.checkOtaUpdate(activity, "key", serial, "app") }; done.set(true) }
        assertTrue(idleUntil { done.get() })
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
        assertNull(ShadowDialog.getLatestDialog())
    }
}
