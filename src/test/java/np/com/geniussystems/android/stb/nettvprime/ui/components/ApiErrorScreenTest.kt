/*
 * Renders ApiErrorScreen in a Robolectric activity and checks how it behaves for a given error
 * code. For 500, the Retry button holds focus and the remote's centre key calls the retry callback
 * once. For 204, a no-content message shows and there is no Retry button.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiErrorScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun show(code: Int, onRetry: () -> Unit = {}) {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            // Only the code changes between tests; the message, the second callback and isLoading
            // stay fixed.
            ApiErrorScreen(ErrorMessage(code, "Server error", "test"), onRetry, {}, isLoading = false)
        }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun focusesRetryAndEnterRetries() {
        var retries = 0
        // The retry callback only counts its calls, so the assertion below can require exactly
        // one.
        show(500) { retries++ }
        compose.onNodeWithText("Retry").assertIsFocused()
        // DirectionCenter is the remote's select key; the test sends it to the button that already
        // holds focus.
        compose.onNodeWithText("Retry").performKeyInput { pressKey(Key.DirectionCenter) }
        assertEquals(1, retries)
    }

    @Test
    fun noContentShowsNoRetry() {
        // The retry callback defaults to a no-op here, because no retry is expected.
        show(204)
        compose.onNodeWithText("No content found").assertExists()
        compose.onNodeWithText("Retry").assertDoesNotExist()
    }
}
