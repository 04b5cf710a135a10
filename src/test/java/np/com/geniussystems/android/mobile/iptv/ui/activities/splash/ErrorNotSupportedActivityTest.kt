/*
 * Starts ErrorNotSupportedActivity with a message in EXTRA_ERROR_MSG and checks that the guidance
 * description of its guided-step fragment shows that message. It then clicks the first action and
 * expects the activity to finish.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.splash

import android.content.Intent
import android.widget.TextView
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ErrorNotSupportedActivityTest {
    @Test
    fun showsTheGivenErrorAndExitCloses() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ErrorNotSupportedActivity::class.java)
            .putExtra("EXTRA_ERROR_MSG", "This box is not supported")
        val activity = Robolectric.buildActivity(ErrorNotSupportedActivity::class.java, intent).setup().get()
        val fragment = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.supportFragmentManager)
        // findViewById returns null when the layout has no such view, so the !! below fails the
        // test with an exception rather than a false comparison.
        val description = fragment.requireView().findViewById<TextView>(androidx.leanback.R.id.guidance_description)
        assertEquals("This box is not supported", description!!.text.toString())
        fragment.onGuidedActionClicked(fragment.actions[0])
        assertTrue(activity.isFinishing)
    }
}
