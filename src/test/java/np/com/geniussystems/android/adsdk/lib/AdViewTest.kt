package np.com.geniussystems.android.adsdk.lib

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.AdRoutes
import backend.Backend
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
class AdViewTest {
    @Before
    fun start() = Backend.start()

    @After
    fun stop() = Backend.stop()

    private fun adFetches() = AdRoutes.served().size

    /** The stand-in's click token lives 100 s (its data file), so the ad reloads after 80 s. */
    @Test
    fun reloadsTheAdAtEightyPercentOfTheTokenLifetime() {
        val adView = AdView(ApplicationProvider.getApplicationContext(), null)

        adView.loadAd("${Backend.url()}subscriber/ads/v1/namespaces/1/subscriber/sub1/stb/STB001/ads/home-banner")
        assertTrue(idleUntil { adFetches() == 1 })
        // the stand-in counts the fetch before it answers: let the answer arrive and the refresh be scheduled
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75))
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, adFetches())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(idleUntil { adFetches() == 2 })
    }
}
