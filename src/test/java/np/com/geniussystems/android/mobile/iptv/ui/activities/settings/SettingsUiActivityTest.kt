/*
 * Clicks linearLayout2 of SettingsUiActivity through its binding and checks that the activity
 * finishes with RESULT_OK. Its result intent must carry preference_system_settings in the
 * EXTRA_PREFERENCE_SETTINGS extra, the choice handed back to the caller.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.settings

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsUiActivityTest {
    @Test
    fun choosingSystemSettingsFinishesWithThatChoice() {
        val activity = Robolectric.buildActivity(SettingsUiActivity::class.java).setup().get()
        activity.binding.linearLayout2.performClick()
        val shadow = shadowOf(activity)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals("preference_system_settings", shadow.resultIntent.getStringExtra("EXTRA_PREFERENCE_SETTINGS"))
    }
}
