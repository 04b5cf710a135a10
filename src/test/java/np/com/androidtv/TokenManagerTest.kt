/*
 * Checks TokenManager's refresh against the local test backend. A login through loginApi first
 * stores the access and refresh tokens in preferences. refreshToken is then called twice: once
 * with the fresh refresh token and once after the old one is put back.
 */
package np.com.androidtv

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import config.AppConfig
import kotlinx.coroutines.runBlocking
import np.com.geniussystems.library.client_sdk_android.model.login.UserLoginModel
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class TokenManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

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

    /** A refresh swaps both stored tokens for new ones; the used refresh token is then refused. */
    @Test
    fun refreshReplacesTheStoredTokensOnce() {
        // The login callback sets done, and idleUntil polls that flag until the tokens are stored.
        var done = false
        AppConfig.getInstance().loginApi.login(UserLoginModel("demo", "demo123", 1, "box1")) {
            val body = it.data().body()
            // The access token is stored as the token type, a space and the token, which is the
            // form that getAccessToken is later compared against.
            PreferenceUtils.putString(context, "access_token", "${body.tokenType} ${body.accessToken}")
            PreferenceUtils.putString(context, "refresh_token", body.refreshToken)
            done = true
        }
        assertTrue(idleUntil { done })
        val oldRefresh = PreferenceUtils.getString(context, "refresh_token", "")
        val manager = TokenManager(context)

        // refreshToken suspends, so runBlocking waits for the new access token that it returns.
        val token = runBlocking { manager.refreshToken() }
        assertEquals("Bearer $token", manager.getAccessToken())
        assertNotEquals(oldRefresh, PreferenceUtils.getString(context, "refresh_token", ""))

        // Putting the spent refresh token back makes the second refresh fail, which returns null.
        PreferenceUtils.putString(context, "refresh_token", oldRefresh)
        assertNull(runBlocking { manager.refreshToken() })
    }
}
