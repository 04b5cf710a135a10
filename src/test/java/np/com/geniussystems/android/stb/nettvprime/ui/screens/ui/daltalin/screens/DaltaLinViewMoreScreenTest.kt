/*
 * Renders DaltaLinViewMoreScreen for the parent "c-2" and checks that its child items show and
 * that selecting each VIDEO child calls onVideoSelected with its content ID. The view model comes
 * from a fresh NetworkSession, and the compose clock and touch mode are set before setContent.
 * settle lets the children load. Each selection requests focus through semantics, then sends Enter
 * to the same card, with a clock step after each.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.pressKey
import androidx.test.platform.app.InstrumentationRegistry
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinViewMoreViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DaltaLinViewMoreScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Closes the session the test opened.
     */
    @After
    fun close() = NetworkSession.close()

    /** Lets the backend answer and the screen compose what came back. */
    private fun settle() {
        // Twenty rounds of this take about one second of wall time and advance the compose clock
        // by two seconds.
        repeat(20) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            compose.mainClock.advanceTimeBy(100)
        }
    }

    /** Focuses the card that shows [name] and presses Enter on it. */
    @OptIn(ExperimentalTestApi::class)
    private fun select(name: String) {
        // Matches the focusable card that contains the named image, not the image itself. onNode
        // needs exactly one such card.
        val card = hasAnyDescendant(hasContentDescription(name)) and SemanticsMatcher.keyIsDefined(SemanticsActions.RequestFocus)
        // Focus is requested through semantics, so the test does not depend on D-pad travel from
        // wherever focus started.
        compose.onNode(card).performSemanticsAction(SemanticsActions.RequestFocus)
        // Lets the focus change settle before the key arrives.
        compose.mainClock.advanceTimeBy(500)
        // The same matcher finds the card again, which now has focus.
        compose.onNode(card).performKeyInput { pressKey(Key.Enter) }
        // Gives the selection callback time to run before the next step.
        compose.mainClock.advanceTimeBy(500)
    }

    @Test
    fun listsTheParentsChildrenAndPlaysTheVideos() {
        // The view model uses the session's categories use case to load the parent's children.
        val viewModel = DaltaLinViewMoreViewModel(NetworkSession.open().daltaLinCategoriesUseCase())
        val played = mutableListOf<String>()
        // The clock moves only in settle and select.
        compose.mainClock.autoAdvance = false
        // Out of touch mode, so the cards can take focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // Only onVideoSelected records anything; every other selection callback is a no-op.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            DaltaLinViewMoreScreen(
                parentContentId = "c-2",
                title = "Football Cup",
                mastheadLogo = "",
                layout = "landscape",
                viewModel = viewModel,
                onBack = {},
                onVideoSelected = { played += it.contentId.orEmpty() },
                onBundleSelected = {},
                onGroupBundleSelected = {},
                onBrowseByGenreSelected = { _, _ -> },
            )
        }
        // The children must load before the cards can be matched.
        settle()
        // The title given above appears as text once the screen is composed.
        compose.onNodeWithText("Football Cup").assertExists()

        // Both are VIDEO items: selecting each plays it.
        select("Opening Match")
        // The second selection runs after the first one's clock steps, so the plays are recorded
        // in order.
        select("Cup Highlights")
        // Content IDs in selection order; a null contentId would be recorded as an empty string.
        assertEquals(listOf("21", "22"), played)
    }
}
