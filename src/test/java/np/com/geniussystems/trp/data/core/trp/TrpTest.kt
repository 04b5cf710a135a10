/*
 * Before each test the local backend is started, the backend.url property points at it, and
 * AppConfigHolder gets the application context. After each test the property is cleared and the
 * backend stopped. One test initializes TrpClient against the backend and checks that an interim
 * error is posted on its own without waiting, while the pause and seek events are held back and
 * sent together by flush. The other test signs in over HTTP and runs the splash screen until it
 * starts its next activity. It then checks that the TRP host the splash stored is the one setupTrp
 * reports to.
 */
package np.com.geniussystems.trp.data.core.trp

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import backend.TrpRoutes
import com.google.gson.JsonParser
import config.AppConfigHolder
import np.com.androidtv.main.TVMainActivity
import np.com.geniussystems.android.mobile.iptv.ui.activities.splash.SplashActivity
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testing.idleUntil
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
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        AppConfigHolder.context = ApplicationProvider.getApplicationContext()
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    @Test
    fun sendsErrorsAtOnceAndQueuedEventsAsOneBatch() = runBlocking {
        // The base URL is the backend's, so TrpRoutes.posted() lists each body that reached it, in
        // order.
        TrpClient.initialize(
            TrpPlatform(5, "ANDROID_TV", "box", "model", "NETTV"),
            TrpGlobal(1L, 1, 1, 7, "SER1", "session-1"),
            "tok", Backend.url(), ""
        )
        val trp = Trp.getInstance(ApplicationProvider.getApplicationContext())

        // This interim carries code 4001. It must show up in the first posted body with no flush,
        // whereas the pause and seek forward logged after it stay queued.
        trp.logInterim(TrpInterim.create(true, 4001, "decoder"), true, false)
        trp.logPause()
        trp.logSeekForward(5000)
        // The logging calls do not wait for the post, so the test polls every 20 ms for at most 5
        // s of real time.
        val deadline = System.currentTimeMillis() + 5000
        while (TrpRoutes.posted().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(TrpRoutes.posted()[0].toString().contains("\"code\":4001"))

        // flush reports success, and the batch is the last body posted. Its interims keep their
        // logging order, and its global part carries the serial given in TrpGlobal.
        assertTrue(trp.flush())
        val batch = TrpRoutes.posted().last().asJsonObject
        assertEquals(listOf("pause", "seek_forward"), batch["interims"].asJsonArray.map { it.asJsonObject["event"].asString })
        assertEquals("SER1", batch["global"].asJsonObject["serial"].asString)
    }

    /** The splash's service discovery names the TRP host; the home's setupTrp then starts tracking, reporting to it. */
    @Test
    fun theDiscoveredTrpHostIsWhereTheHomeStartsTracking() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Logs in with a plain HttpURLConnection so the token is a real one from the backend. It
        // is stored with the Bearer prefix, and start_up is set to false before the splash runs.
        val c = java.net.URL(Backend.url() + "api/v1/login").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.write("""{"username":"demo","password":"demo123","device_id":"test"}""".toByteArray())
        val login = JsonParser.parseReader(c.inputStream.reader()).asJsonObject
        PreferenceUtils.putString(context, "access_token", "Bearer " + login["access_token"].asString)
        PreferenceUtils.putBoolean(context, "start_up", false)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var started: Intent? = null
        // Runs the looper for up to about 10 s until the splash has started another activity. By
        // then its discovery has saved the backend URL under "trp".
        assertTrue(idleUntil { started = shadowOf(splash).nextStartedActivity; started != null })
        assertEquals(Backend.url(), PreferenceUtils.getString(context, "trp", ""))

        // trp is cleared first, so the non-null check shows that setupTrp itself created it.
        TVMainActivity.trp = null
        TVMainActivity.setupTrp(context)
        assertTrue(TVMainActivity.trp != null)
        assertEquals(Backend.url(), TrpClient.baseUrl)
    }
}
