/*
 * Fills the account's session slots on the server by logging in three times through AppConfig's
 * loginApi, each from its own device. It then drives AuthenticationActivity to password
 * authentication for the same account. The activity must finish and start SessionExpiredActivity
 * with the login model in its extras, and SessionRepo must hold the three sessions.
 */
package np.com.geniussystems.android.stb.lib.login.ui.authentication

import android.content.Context
import android.os.Build
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import backend.Backend
import config.AppConfig
import login.ui.LoginState
import np.com.androidtv.AuthenticationActivity
import np.com.geniussystems.android.mobile.iptv.ui.activities.session.repo.SessionRepo
import np.com.geniussystems.library.client_sdk_android.model.login.PasswordLoginModel
import np.com.geniussystems.library.client_sdk_android.model.login.UserLoginModel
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
class AuthFragmentTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        PrefsHelper.setPrefsViewed(context, true)
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    /** A login over the account's session limit (400) opens the session screen with the account's sessions and credentials. */
    @Test
    fun aLoginOverTheSessionLimitOpensTheSessionScreen() {
        // Each login uses its own device id and is awaited before the next, so three sessions
        // exist before the password login below.
        repeat(3) { box ->
            var done = false
            AppConfig.getInstance().loginApi.login(UserLoginModel("demo", "demo123", 1, "box$box")) { done = it.isSuccess() }
            assertTrue(idleUntil { done })
        }
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        // Build.ID is passed as the device id, unlike box0 to box2 above, so this login counts as
        // a further device over the limit.
        activity.navigate(LoginState.AUTHENTICATION(PasswordLoginModel(1, "demo", "demo123", Build.ID)))

        assertTrue(idleUntil { activity.isFinishing })
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("np.com.geniussystems.android.mobile.iptv.ui.activities.session.SessionExpiredActivity", next.component!!.className)
        assertEquals("demo", (next.getSerializableExtra("user_detail_model") as UserLoginModel).username)
        assertEquals(3, SessionRepo.getSessions().value!!.size)
    }
}
