package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.pressKey
import androidx.test.platform.app.InstrumentationRegistry
import domain.ItemDomain
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DaltaLinContinueWatchingDetailScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Focuses the button with [label] and presses the remote's centre key on it. */
    @OptIn(ExperimentalTestApi::class)
    private fun select(label: String) {
        compose.onNodeWithText(label).performSemanticsAction(SemanticsActions.RequestFocus)
        compose.mainClock.advanceTimeBy(500)
        compose.onNodeWithText(label).performKeyInput { pressKey(Key.DirectionCenter) }
        compose.mainClock.advanceTimeBy(500)
    }

    @Test
    fun resumePlayFromTheStartAndRemoveAsksFirst() {
        val item = ItemDomain(7, "c7", "Final Match", null, "final-match", null, null, "VIDEO", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
        val calls = mutableListOf<String>()
        // The clock is stepped by hand: the screen never idles on its own under the test clock.
        compose.mainClock.autoAdvance = false
        // A remote, not a touch screen: the buttons take focus only out of touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            continueWatchingDetailScreen(item, {}, { calls += "resume ${it.slug}" }, { calls += "start" }, { calls += "remove ${it.slug}" })
        }
        compose.mainClock.advanceTimeBy(500)
        select("Resume")
        assertEquals(listOf("resume final-match"), calls)

        select("Play From Beginning")
        assertEquals(listOf("resume final-match", "start"), calls)

        // Remove only opens the confirmation: nothing is removed yet.
        select("Remove from Watching")
        assertEquals(listOf("resume final-match", "start"), calls)
    }
}
