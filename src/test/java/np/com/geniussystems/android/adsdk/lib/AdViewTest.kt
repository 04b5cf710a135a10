package np.com.geniussystems.android.adsdk.lib

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.LoopbackServer

@RunWith(RobolectricTestRunner::class)
class AdViewTest {
    private val server = LoopbackServer()

    @After
    fun stop() = server.stop()

    private fun jwt(exp: Long): String {
        val enc = Base64.getUrlEncoder().withoutPadding()
        return enc.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            enc.encodeToString("""{"exp":$exp}""".toByteArray()) + ".c2ln"
    }

    private fun adFetches() = server.requests.count { it.startsWith("GET /ad") }

    @Test
    fun reloadsTheAdAtEightyPercentOfTheTokenLifetime() {
        val token = jwt(System.currentTimeMillis() / 1000 + 100)
        server.answer(
            "/ad",
            """{"url":"${server.url()}/img.png","pixels":[{"type":"click","url":"${server.url()}/click?t=$token"}]}"""
        )
        val adView = AdView(ApplicationProvider.getApplicationContext(), null)

        adView.loadAd("${server.url()}/ad")
        assertTrue(server.idleUntil { adFetches() == 1 })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75))
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, adFetches())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(server.idleUntil { adFetches() == 2 })
    }
}
