package np.com.geniussystems.android.mobile.iptv.ui.activities.splash

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.brimevo.appUpdate.AppInstallActivity
import com.google.gson.JsonParser
import config.AppConfigHolder
import java.io.File
import np.com.androidtv.AuthenticationActivity
import np.com.androidtv.main.TVMainActivity
import np.com.geniussystems.android.mobile.iptv.ui.activities.session.SessionExpiredActivity
import np.com.geniussystems.android.mobile.iptv.ui.activities.session.repo.SessionRepo
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        AppConfigHolder.context = context
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    /** Starts the splash (opened with the link [data], if given) and answers the class of the first screen it opens. */
    private fun next(data: Uri? = null): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, data?.let { Intent(Intent.ACTION_VIEW, it) }).setup().get()
        var started: Intent? = null
        idleUntil { started = shadowOf(splash).nextStartedActivity; started != null }
        return started?.component?.className
    }

    /** A fresh box (no token) is sent to the login methods. */
    @Test
    fun freshStartGoesToLogin() {
        assertEquals(AuthenticationActivity::class.java.name, next())
        assertTrue(PreferenceUtils.getString(context, "auth_modes", "").isNotEmpty())
    }

    /** A box logged in on an earlier run goes to the home once its user detail arrives. */
    @Test
    fun loggedInStartGoesHome() {
        PreferenceUtils.putString(context, "access_token", "Bearer " + logIn())
        PreferenceUtils.putBoolean(context, "start_up", false)
        assertEquals(TVMainActivity::class.java.name, next())
    }

    /** A programme link that lacks its type and id opens the home alone. */
    @Test
    fun aProgramLinkWithoutItsPartsOpensTheHome() {
        PreferenceUtils.putString(context, "access_token", "Bearer " + logIn())
        PreferenceUtils.putBoolean(context, "start_up", false)
        val crashes = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        main.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            assertEquals(TVMainActivity::class.java.name, next(Uri.parse("https://media.example/program")))
        } finally {
            main.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /** When the server offers a build of this app, a fresh start opens the installer. */
    @Test
    fun updateOfferedOpensInstaller() {
        val data = JsonParser.parseString(File("../stubs/backend/backend-data.json").readText()).asJsonObject
        val updates = data.getAsJsonObject("sdk").getAsJsonObject("app_updates")
        updates.add("custom-nettv-ratv", updates.get("np.com.geniussystems.android.mobile.iptv"))
        val file = File.createTempFile("backend-data", ".json")
        file.writeText(data.toString())
        Backend.stop()
        System.setProperty("backend.data", file.path)
        try {
            Backend.start()
            System.setProperty("backend.url", Backend.url())
            assertEquals(AppInstallActivity::class.java.name, next())
        } finally {
            System.clearProperty("backend.data")
        }
    }

    /**
     * A box whose session the server dropped, while the account is signed in on as many other boxes
     * as it may be: the refresh fails, the login again with the stored credentials hits the session
     * limit, and the sessions screen opens with the account's sessions.
     */
    @Test
    fun sessionLimitOpensSessionsScreen() {
        val token = logIn()
        val c = java.net.URL(Backend.url() + "api/v1/logout").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        c.setRequestProperty("Authorization", "Bearer $token")
        assertEquals(200, c.responseCode)
        repeat(3) { logIn("box$it") }
        PreferenceUtils.putString(context, "access_token", "Bearer $token")
        PreferenceUtils.putString(context, "refresh_token", "stale")
        PreferenceUtils.putString(context, "USERNAME_PREFS", "demo")
        PreferenceUtils.putString(context, "PASSWORD_PREFS", "demo123")
        PreferenceUtils.putInt(context, "reseller_id", 7)
        PreferenceUtils.putBoolean(context, "start_up", false)
        assertEquals(SessionExpiredActivity::class.java.name, next())
        assertEquals(3, SessionRepo.getSessions().value?.size)
    }

    private fun logIn(device: String = "test"): String {
        val c = java.net.URL(Backend.url() + "api/v1/login").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.write("""{"username":"demo","password":"demo123","device_id":"$device"}""".toByteArray())
        return JsonParser.parseReader(c.inputStream.reader()).asJsonObject.get("access_token").asString
    }
}
