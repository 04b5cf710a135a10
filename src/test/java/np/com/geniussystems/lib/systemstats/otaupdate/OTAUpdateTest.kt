package np.com.geniussystems.lib.systemstats.otaupdate

import android.os.Build
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.LoopbackServer

@RunWith(RobolectricTestRunner::class)
class OTAUpdateTest {
    private val server = LoopbackServer()

    @After
    fun stop() {
        System.clearProperty("backend.url")
        server.stop()
    }

    private fun check(details: String) {
        System.setProperty("backend.url", server.url())
        server.answer("/api/ota/devices/SER1/build-vr/${Build.DISPLAY}", details)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val done = AtomicBoolean()
        thread { runBlocking { OTAUpdate.checkOtaUpdate(activity, "key", "SER1", "app") }; done.set(true) }
        assertTrue(server.idleUntil { done.get() })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun offersTheDownloadWhenTheServerHasABuildThatIsNotCached() {
        check("""{"url":"${server.url()}/ota.zip","file_size":1024,"version":"2.1"}""")
        assertEquals("Update found", ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString())
    }

    @Test
    fun showsNothingWhenTheOfferHasNoUrl() {
        check("""{"url":"","version":"2.1"}""")
        assertTrue(server.requests.any { it.startsWith("GET /api/ota/devices/SER1/") })
        assertNull(ShadowDialog.getLatestDialog())
    }
}
