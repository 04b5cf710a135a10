/*
 * Builds AccessibilityActivity at a TV configuration, takes its current guided-step fragment and
 * checks that it shows Yes and No actions. Passing the first action to onGuidedActionClicked must
 * start the system accessibility settings intent and finish the activity.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.settings

import android.provider.Settings
import androidx.leanback.app.GuidedStepSupportFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class AccessibilityActivityTest {
    /** The launcher settings' accessibility screen shows its question; Yes opens the system's accessibility settings. */
    @Test
    fun yesOpensTheAccessibilitySettings() {
        val activity = Robolectric.buildActivity(AccessibilityActivity::class.java).setup().get()
        val fragment = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.supportFragmentManager)
        assertEquals(listOf("Yes", "No"), fragment.actions.map { it.title.toString() })
        assertTrue(fragment.requireView().isShown)

        // The handler is called directly on the fragment instead of through a view click, so this
        // covers how the action is handled, not focus or key input.
        fragment.onGuidedActionClicked(fragment.actions[0])
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertTrue(activity.isFinishing)
    }
}
