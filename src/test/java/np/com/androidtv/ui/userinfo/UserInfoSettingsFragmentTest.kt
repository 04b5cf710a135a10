/*
 * Covers the user info settings fragment inside UserInfoSettingActivity, which is fed through the
 * shared UserDetailModelRepo live data. The fragment helper sets the detail, builds the activity,
 * idles the main looper and returns both the activity and its single settings fragment. One test
 * reads the account rows by their action ids. The other deletes the account on the backend first
 * and then asks the fragment to delete it again, expecting the refusal to leave the user signed
 * in.
 */
package np.com.androidtv.ui.userinfo

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import java.net.HttpURLConnection
import java.net.URL
import np.com.androidtv.AuthenticationActivity
import np.com.geniussystems.android.mobile.iptv.ui.fragments.profile.view.detail.model.UserDetailModelRepo
import np.com.geniussystems.library.client_sdk_android.model.remote.UserDetailModel
import np.com.geniussystems.library.client_sdk_android.model.remote.UserModel
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class UserInfoSettingsFragmentTest {
    @After
    fun forget() {
        // The repository outlives each test, so it is cleared here to keep one test's user from
        // being seen by the next.
        UserDetailModelRepo.getUserDetailModel().value = null
        System.clearProperty("backend.url")
        Backend.stop()
    }

    private fun fragment(detail: UserDetailModel): Pair<UserInfoSettingActivity, UserInfoSettingsFragment> {
        UserDetailModelRepo.getUserDetailModel().value = detail
        val activity = Robolectric.buildActivity(UserInfoSettingActivity::class.java).setup().get()
        // Lets pending fragment transactions run; otherwise the fragment list could still be empty
        // and single() would throw.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<UserInfoSettingsFragment>().single()
    }

    /** The user detail that the login loaded fills the account rows: the name, the username and the wallet's balance. */
    @Test
    fun theUserDetailFillsTheNameUsernameAndWalletRows() {
        val (_, fragment) = fragment(UserDetailModel("demo", UserModel(7, "Demo", "Viewer"), walletInfo = mapOf("balance" to 100.0)))
        // Action ids 1, 2 and 5 hold the full name (first and last names joined by a space), the
        // username and the balance, shown with the NRs. prefix and the Double's default text,
        // 100.0.
        assertEquals("Demo Viewer", fragment.findActionById(1L).title)
        assertEquals("demo", fragment.findActionById(2L).title)
        assertEquals("NRs. 100.0", fragment.findActionById(5L).title)
    }

    /** A delete that the server refuses (the account is gone already) keeps the user signed in: no sign-in screen, the token kept. */
    @Test
    fun aRefusedAccountDeleteKeepsTheUserSignedIn() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        val app = ApplicationProvider.getApplicationContext<Application>()
        val claims = Base64.encodeToString("""{"user_id":2,"subscriber_id":102}""".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        PreferenceUtils.putString(app, "access_token", "Bearer e30.$claims.")
        // Deletes user 2 straight on the backend with a raw HTTP DELETE, so the fragment's own
        // delete later meets an account that is already gone.
        val gone = URL(Backend.url() + "api/v1/users/2").openConnection() as HttpURLConnection
        gone.requestMethod = "DELETE"
        assertEquals(200, gone.responseCode)
        val (activity, fragment) = fragment(UserDetailModel("gdemo", UserModel(2, "Gita", "Viewer"), registration_type = "google"))

        // Action 11 is the delete action; the test then confirms through the positive button of
        // the latest AlertDialog.
        fragment.onGuidedActionClicked(fragment.findActionById(11L))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        // Some activity must start, but not the sign-in screen, and the stored token must stay
        // exactly as it was written.
        assertNotEquals(AuthenticationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("Bearer e30.$claims.", PreferenceUtils.getString(app, "access_token", ""))
    }
}
