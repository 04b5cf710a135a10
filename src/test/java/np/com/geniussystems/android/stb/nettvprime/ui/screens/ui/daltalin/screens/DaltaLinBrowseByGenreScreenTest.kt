/*
 * Renders DaltaLinBrowseByGenreScreen for the "football" genre, with a view model built on use
 * cases from a freshly opened NetworkSession. It drives the screen only by key presses on
 * whichever node holds focus, and records the content IDs passed to onPlayVideo. The setup order
 * matters: the compose clock is put under manual control and touch mode is turned off before
 * setContent, and settle runs after the content is set and after every press so responses,
 * recomposition and focus moves can land. Each test's session is closed afterwards.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.test.platform.app.InstrumentationRegistry
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinBrowseByGenreViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DaltaLinBrowseByGenreScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Pairs with the NetworkSession.open in each test.
     */
    @After
    fun close() = NetworkSession.close()

    /** Lets the backend answer and the screen compose and move focus. */
    private fun settle() {
        // Twenty rounds of this take about one second of wall time and advance the compose clock
        // by two seconds.
        repeat(20) {
            // The real sleep lets work on other threads, such as network responses, finish before
            // the main looper is drained.
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            compose.mainClock.advanceTimeBy(100)
        }
    }

    @OptIn(ExperimentalTestApi::class)
    private fun press(key: Key) {
        // Sends the key to the node that holds focus; this fails if no node, or more than one, is
        // focused.
        compose.onNode(isFocused()).performKeyInput { pressKey(key) }
        settle()
    }

    @Test
    fun bannerDownToTheRowAndEnterPlaysItsVideos() {
        val network = NetworkSession.open()
        // The session is opened before the view model, which takes its use cases from it.
        val viewModel = DaltaLinBrowseByGenreViewModel(network.daltaLinCategoriesUseCase(), network.cinePlusContentTrailerUseCase())
        val played = mutableListOf<String>()
        // With auto-advance off, the compose clock moves only in settle and press.
        compose.mainClock.autoAdvance = false
        // Cards respond to D-pad focus only when the view is out of touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            DaltaLinBrowseByGenreScreen(
                genreSlug = "football",
                genreTitle = "Football",
                viewModel = viewModel,
                homeViewModel = HomeViewModel(),
                onBackToDaltaLin = {},
                onOpenDrawerFromContent = {},
                onPlayVideo = { played += it.contentId.orEmpty() },
            )
        }
        settle()
        // onFirst tolerates the title appearing in more than one node; it only checks that at
        // least one exists.
        compose.onAllNodesWithText("Football Cup").onFirst().assertExists()

        // Focus starts on the banner row; Down goes to the first card of the category row.
        press(Key.DirectionDown)
        // "Opening Match" and "Cup Highlights" are VIDEO items: Enter plays each.
        press(Key.Enter)
        // Right moves to the second card in the same row.
        press(Key.DirectionRight)
        press(Key.Enter)
        // The recorded IDs are the two cards' content IDs in press order; a null contentId would
        // be recorded as an empty string.
        assertEquals(listOf("21", "22"), played)
    }
}
