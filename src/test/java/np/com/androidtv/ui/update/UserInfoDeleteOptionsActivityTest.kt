/*
 * Checks that choosing Yes on the delete-options screen deletes the signed-in user's account on
 * the local backend and closes the screen with RESULT_OK. Setup starts the backend, points the app
 * at it through the backend.url system property and initialises TokenUtils. It then stores an
 * access token whose claims carry user_id 7 and subscriber_id 5. The test expects the backend to
 * have recorded a delete for user 7.
 */
package np.com.androidtv.ui.update

import android.app.Activity
import android.content.Context
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import backend.RecordRoutes
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils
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
class UserInfoDeleteOptionsActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        TokenUtils.init(context)
        // Encoded URL-safe with no padding or line breaks, the form of a JWT payload, so user_id 7
        // here is the id the delete has to target.
        val claims = Base64.encodeToString("""{"user_id":7,"subscriber_id":5}""".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        PreferenceUtils.putString(context, "access_token", "Bearer e30.$claims.")
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    /** Choosing Yes deletes the signed-in user's account and confirms to the user info screen. */
    @Test
    fun yesDeletesTheAccount() {
        val activity = Robolectric.buildActivity(UserInfoDeleteOptionsActivity::class.java).setup().get()
        activity.getActionListener().onActionSelected("Yes")
        // Polled with idleUntil rather than checked at once, because finishing may wait on the
        // backend's reply.
        assertTrue(idleUntil { activity.isFinishing })
        assertTrue(RecordRoutes.deleted("7"))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
