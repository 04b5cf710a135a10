package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.test.platform.app.InstrumentationRegistry
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinCategoriesViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DaltaLinScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun close() = NetworkSession.close()

    /** Lets the backend answer and the screen compose and move focus. */
    private fun settle() {
        repeat(20) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            compose.mainClock.advanceTimeBy(100)
        }
    }

    @OptIn(ExperimentalTestApi::class)
    private fun press(key: Key) {
        compose.onNode(isFocused()).performKeyInput { pressKey(key) }
        settle()
    }

    /** The section as the drawer hands it focus, its calls recorded. */
    private fun show(viewModel: DaltaLinCategoriesViewModel, calls: MutableList<String>): ComponentActivity {
        val homeViewModel = HomeViewModel()
        // The drawer hands focus to the rows.
        homeViewModel.setFocusedItem(FocusableItem.CATEGORY_LIST)
        compose.mainClock.autoAdvance = false
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            DaltaLinScreen(
                homeViewModel = homeViewModel,
                onBackToDrawer = { calls += "drawer" },
                onItemSelected = { calls += "play ${it.contentId}" },
                categoriesViewModel = viewModel,
            )
        }
        settle()
        return activity
    }

    private fun viewModel(): DaltaLinCategoriesViewModel {
        val network = NetworkSession.open()
        return DaltaLinCategoriesViewModel(network.daltaLinCategoriesUseCase(), network.cinePlusContentTrailerUseCase())
    }

    @Test
    fun rowsMoveRowToRowPlayVideosAndBackSavesFocus() {
        val viewModel = viewModel()
        val calls = mutableListOf<String>()
        show(viewModel, calls)
        compose.onNodeWithText("Cricket League").assertExists()

        // Focus starts on the first row's first card; Down moves to the next row.
        press(Key.DirectionDown)
        press(Key.Enter)
        press(Key.DirectionRight)
        press(Key.Enter)
        assertEquals(listOf("play 21", "play 22"), calls)

        press(Key.Back)
        assertEquals(listOf("play 21", "play 22", "drawer"), calls)
        // Back keeps the row it left, with the columns started afresh.
        assertEquals(1, viewModel.uiState.activeRowIndex)
    }

    /** ENTER on the sports item "Semi Final" (a video whose play the backend refuses until its package is bought) plays it. */
    @Test
    fun theSportsCardPlays() {
        val calls = mutableListOf<String>()
        show(viewModel(), calls)
        press(Key.DirectionRight)
        press(Key.Enter)
        assertEquals(listOf("play 12"), calls)
    }

    /** Focus resting 7.5 s on a card whose item has a trailer brings up the trailer's mini player. */
    @Test
    fun theTrailerPlaysAfterFocusRestsOnItsCard() {
        val activity = show(viewModel(), mutableListOf())
        // The first card ("Final") holds focus; its trailer is fetched but not shown yet.
        assertFalse(hasTexture(activity.window.decorView))
        repeat(4) { settle() }
        assertTrue(hasTexture(activity.window.decorView))
    }

    private fun hasTexture(view: View): Boolean =
        view is TextureView || (view is ViewGroup && (0 until view.childCount).any { hasTexture(view.getChildAt(it)) })
}
