/*
 * Walks the phone-number login in AuthenticationActivity against the server at Backend.url(). It
 * enters a number, waits for the OTP field to appear, then submits three codes and reads the
 * latest toast or the activity state after each. A five-digit code is refused with a toast, and a
 * wrong six-digit one gives a toast that starts with the server's 401. The code 123456 finishes
 * the activity with a Bearer token stored.
 */
package np.com.geniussystems.android.stb.lib.login.ui.phonenumber

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import backend.Backend
import login.ui.LoginState
import np.com.androidtv.AuthenticationActivity
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class LoginWithPhoneFragmentTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        PrefsHelper.setPrefsViewed(context, true)
        // the keypad's click sound plays as a real player would
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    /**
     * The number finds its one account and an OTP is sent; a 5-digit OTP is refused, a wrong 6-digit one comes back
     * to the OTP screen with the server's 401, the sent one logs in.
     */
    @Test
    fun phoneNumberThenOtpLogsIn() {
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        activity.navigate(LoginState.PHONE)
        // The inputs exist only once the phone screen is attached, so they are looked up after
        // this wait.
        idleUntil { activity.findViewById<EditText>(res.Ids.primaryInput) != null }
        val otp = activity.findViewById<EditText>(res.Ids.secondaryInput)!!
        val submit = activity.findViewById<Button>(res.Ids.submitButton)!!
        activity.findViewById<EditText>(res.Ids.primaryInput)!!.setText("9800000001")
        submit.performClick()
        assertTrue(idleUntil { otp.visibility == View.VISIBLE })

        otp.setText("12345")
        submit.performClick()
        // Checked without waiting, because the length rule is applied on the click itself before
        // any request is made.
        assertEquals("Otp must be 6 digits.", ShadowToast.getTextOfLatestToast())

        otp.setText("654321")
        submit.performClick()
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast().startsWith("401 : ") })
        // isShown confirms the submit button is still on screen, so the flow stayed on the OTP
        // step after the 401.
        assertTrue(submit.isShown)

        otp.setText("123456")
        submit.performClick()
        assertTrue(idleUntil { activity.isFinishing })
        assertTrue(PreferenceUtils.getString(context, "access_token", "null").startsWith("Bearer "))
    }
}
