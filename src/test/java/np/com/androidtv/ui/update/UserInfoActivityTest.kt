/*
 * Covers the Delete Account path of the user info screen. A Google-registered user detail is
 * placed in the shared repository. Selecting Delete Account must start the delete-options activity
 * for a result, and a RESULT_OK reply from it must make the user info screen finish with LOGOUT
 * set to true in its result intent.
 */
package np.com.androidtv.ui.update

import android.app.Activity
import android.content.Intent
import np.com.geniussystems.android.mobile.iptv.ui.fragments.profile.view.detail.model.UserDetailModelRepo
import np.com.geniussystems.library.client_sdk_android.model.remote.UserDetailModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {
    /** A Google-registered user's Delete Account asks for confirmation; confirmed, the user info tells the home to log out. */
    @Test
    fun confirmedDeleteAccountLogsOut() {
        // Set before the activity is built, because the assertion that follows expects Delete
        // Account in the list straight after setup.
        UserDetailModelRepo.getUserDetailModel().value = UserDetailModel(username = "demo", registration_type = "google")
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        assertTrue(info.getInfoList().any { it.title == "Delete Account" })
        info.getActionListener().onActionSelected("Delete Account")
        val confirm = shadowOf(info).nextStartedActivityForResult
        assertEquals(UserInfoDeleteOptionsActivity::class.java.name, confirm.intent.component?.className)
        shadowOf(info).receiveResult(confirm.intent, Activity.RESULT_OK, Intent())
        assertTrue(info.isFinishing)
        assertTrue(shadowOf(info).resultIntent.getBooleanExtra("LOGOUT", false))
    }
}
