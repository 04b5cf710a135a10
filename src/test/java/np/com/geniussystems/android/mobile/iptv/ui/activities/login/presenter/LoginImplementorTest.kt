/*
 * Checks the token-refresh path of the splash start-up against the server at Backend.url(). It
 * logs in over HTTP and refreshes once, so the first access token is dropped while the new refresh
 * token stays live. It stores that dropped access token with the new refresh token, builds
 * SplashActivity and waits for it to open TVMainActivity. Finally it checks that both stored
 * tokens were replaced.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.login.presenter

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import config.AppConfigHolder
import np.com.androidtv.main.TVMainActivity
import np.com.geniussystems.android.mobile.iptv.ui.activities.splash.SplashActivity
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class LoginImplementorTest {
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

    /**
     * The box's access token is one the server has dropped (its user detail answers 401) while its refresh token
     * is live: the splash refreshes once, keeps the new tokens and, with the user detail asked again, opens the home.
     */
    @Test
    fun aRefusedTokenIsRefreshedAndTheUserDetailAskedAgain() {
        val first = post("api/v1/login", """{"username":"demo","password":"demo123","device_id":"test"}""")
        // This refresh is what turns the first access token into one the server refuses while
        // issuing a live refresh token, the state the splash has to recover from.
        val refreshed = post("api/v1/token/refresh", """{"refresh_token":"${first.get("refresh_token").asString}"}""")
        val dropped = "Bearer " + first.get("access_token").asString
        val refreshToken = refreshed.get("refresh_token").asString
        PreferenceUtils.putString(context, "access_token", dropped)
        PreferenceUtils.putString(context, "refresh_token", refreshToken)
        // start_up is set to false as for a box that has started before, so the splash works from
        // the stored tokens.
        PreferenceUtils.putBoolean(context, "start_up", false)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var started: Intent? = null
        // The result of idleUntil is not asserted; on timeout started stays null and the
        // class-name check below fails instead.
        idleUntil { started = shadowOf(splash).nextStartedActivity; started != null }
        assertEquals(TVMainActivity::class.java.name, started?.component?.className)
        assertNotEquals(dropped, PreferenceUtils.getString(context, "access_token", ""))
        assertNotEquals(refreshToken, PreferenceUtils.getString(context, "refresh_token", ""))
    }

    /**
     * Sends a JSON POST and parses the reply body as an object; it reads inputStream without
     * checking the status, so a reply of 400 or above throws instead of returning a body.
     */
    private fun post(path: String, body: String): JsonObject {
        val c = java.net.URL(Backend.url() + path).openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.write(body.toByteArray())
        return JsonParser.parseReader(c.inputStream.reader()).asJsonObject
    }
}
