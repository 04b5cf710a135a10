/*
 * Checks what DaltaLinSpecialCategoriesViewMoreScreen lists for a tournament genre. show builds a
 * view model on a fresh NetworkSession, composes the screen with fixed session key, title and
 * layout, and waits with settle. Each test then looks for a child item, or for the empty message.
 * No keys are pressed, so touch mode is left as it is.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinSpecialCategoriesViewMoreViewModel
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DaltaLinSpecialCategoriesViewMoreScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Closes the session that show opened.
     */
    @After
    fun close() = NetworkSession.close()

    /** Lets the backend answer and the screen compose what came back. */
    private fun settle() {
        // Twenty rounds of a 50 ms real sleep, a main-looper drain and a 100 ms compose-clock
        // step.
        repeat(20) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            compose.mainClock.advanceTimeBy(100)
        }
    }

    /**
     * Only the genre changes between tests; everything else passed to the screen stays fixed.
     */
    private fun show(genre: String) {
        // Each call opens its own session and view model.
        val viewModel = DaltaLinSpecialCategoriesViewMoreViewModel(NetworkSession.open().daltaLinCategoriesUseCase())
        // Turned off before setContent so that only settle moves the compose clock.
        compose.mainClock.autoAdvance = false
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            // Every selection callback is a no-op, because these tests only check what gets
            // listed.
            DaltaLinSpecialCategoriesViewMoreScreen(
                categorySessionKey = "4",
                title = "Cricket Tournament",
                mastheadLogo = "",
                tournamentGenre = genre,
                contentType = "landscape",
                viewModel = viewModel,
                onBack = {},
                onVideoSelected = {},
                onBundleSelected = {},
                onGroupBundleSelected = {},
                onBrowseByGenreSelected = { _, _ -> },
            )
        }
        // The screen has to load and recompose before anything is asserted.
        settle()
    }

    @Test
    fun listsTheChildrenOfTheTournamentsOfTheChosenGenre() {
        show("cricket")
        // A child of a cricket tournament is found by its content description.
        compose.onNode(hasContentDescription("Group A")).assertExists()
    }

    @Test
    fun aGenreWithoutTournamentsShowsNoItems() {
        show("football")
        // With no tournaments for this genre, the screen shows its empty message instead of items.
        compose.onNodeWithText("No items available").assertExists()
    }
}
