/*
 * Renders DaltaLinSharedBundleScreen for one bundle with a view model built on a fresh
 * NetworkSession, then drives it with remote keys. Each onPlay call is recorded as the item's
 * content ID together with the content IDs of the playlist it came with. The test first confirms
 * that both items show by content description, then presses Down, Enter, Right and Enter and
 * checks the two plays. settle runs after setContent and after every press so responses and focus
 * moves take effect.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.test.platform.app.InstrumentationRegistry
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinDetailsByBundleViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DaltaLinSharedBundleScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Closes the session the test opened.
     */
    @After
    fun close() = NetworkSession.close()

    /** Lets the backend answer and the screen compose and move focus. */
    private fun settle() {
        // Each round sleeps 50 ms of real time, drains the main looper and advances the compose
        // clock 100 ms, for twenty rounds.
        repeat(20) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            compose.mainClock.advanceTimeBy(100)
        }
    }

    @OptIn(ExperimentalTestApi::class)
    private fun press(key: Key) {
        // Only the currently focused node receives the key.
        compose.onNode(isFocused()).performKeyInput { pressKey(key) }
        settle()
    }

    @Test
    fun listsTheBundlesItemsAndEnterPlaysTheVideos() {
        // One session supplies the categories use case; the view model fetches the bundle's items
        // through it.
        val viewModel = DaltaLinDetailsByBundleViewModel(NetworkSession.open().daltaLinCategoriesUseCase())
        val calls = mutableListOf<String>()
        // The compose clock advances only where settle or press moves it.
        compose.mainClock.autoAdvance = false
        // Out of touch mode, so key presses can move focus between the cards.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            // The masthead args carry the bundle's content ID "c-2", the title "Football Cup" and
            // the genre "football", with the other fields left empty.
            DaltaLinSharedBundleScreen(
                mastheadArgs = DaltaLinBundleMastheadArgs("c-2", "", "", "Football Cup", "football", "", "", "", ""),
                onBack = { calls += "back" },
                onPlay = { item, playlist -> calls += "play ${item.contentId} of ${playlist.map { it.contentId }}" },
                viewModel = viewModel,
            )
        }
        // One settle lets the items load and the first focus land.
        settle()
        // The items are matched by content description; onFirst allows for the same description
        // appearing more than once.
        compose.onAllNodesWithContentDescription("Opening Match").onFirst().assertExists()
        compose.onAllNodesWithContentDescription("Cup Highlights").onFirst().assertExists()

        // Focus starts on View More; Down enters the row, where Enter plays each video.
        press(Key.DirectionDown)
        // Enter on the first card of the row.
        press(Key.Enter)
        // Right moves to the next card before the second Enter.
        press(Key.DirectionRight)
        press(Key.Enter)
        // Both plays arrive with an empty playlist, so the list of playlist IDs prints as "[]".
        assertEquals(listOf("play 21 of []", "play 22 of []"), calls)
    }
}
