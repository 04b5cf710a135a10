/*
 * Renders a "Clear All" chip inside a lazy list item and connects its two callbacks to companion
 * helpers. A click flips the clearVisible flag that the caller owns and passes in, so the caller
 * decides what that flag shows or hides. A back press hands control to the CinePlusViewModel by
 * asking it to request focus. Both lambdas are wrapped in remember, so the chip gets the same
 * lambda instances across recompositions.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.search

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.search.SearchHistoryItemChip
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.swdp
class ClearAllButton(
    private val model: CinePlusViewModel,
    private val clearVisible: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.ClearAllContent() {
        val itemModifier = Modifier.padding(end = 12.swdp)
        val focusRequester = FocusRequester()

        SearchHistoryItemChip(
            modifier = itemModifier,
            focusRequester = focusRequester,
            label = "Clear All",
            showIcon = false,
            onItemClicked = remember {
                { it: String -> toggleClearVisibility(clearVisible, it) }
            },
            onBackPressed = remember(model) {
                { resetCinePlus(model) }
            }
        )
    }

    companion object {
        /**
         * The chip's label string is accepted but ignored, so each click simply inverts the flag:
         * true becomes false and false becomes true.
         */
        private fun toggleClearVisibility(state: MutableState<Boolean>, it: String) {
            state.value = !state.value
        }

        /**
         * Back from the chip moves focus out of the search row by delegating to the CinePlus
         * model.
         */
        private fun resetCinePlus(model: CinePlusViewModel) {
            model.requestFocus()
        }
    }

}
