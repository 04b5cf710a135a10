/*
 * Draws a horizontal row of suggestion chips, one for each string in suggestions, and pairs each
 * chip with the FocusRequester at the same index. Clicking a chip makes that suggestion the search
 * text and starts a fetch, unless it is already the current text. A back press on any chip asks
 * the CinePlusViewModel to take focus. Both state lists are read during composition, so a change
 * to either one recomposes the row.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.search.SearchHistoryItemChip
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.SearchViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.swdp
class SuggestionsItem(
    private val suggestions: State<List<String>>,
    private val focusRequesters: State<List<FocusRequester>>,
    private val searchViewModel: SearchViewModel,
    private val cinePlusViewModel: CinePlusViewModel
) {
    @Composable
    fun LazyItemScope.SuggestionsContent() {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The row's contents follow the current suggestions list, so an empty list draws no
            // chips.
            suggestions.value.forEachIndexed { index, suggestion ->

                val itemModifier = Modifier.padding(end = 12.swdp)
                // focusRequesters must hold at least as many entries as suggestions, or the
                // indexed access throws.
                val focusRequester = focusRequesters.value[index]

                SearchHistoryItemChip(
                    modifier = itemModifier,
                    focusRequester = focusRequester,
                    label = suggestion,
                    showIcon = true,
                    onItemClicked = remember(searchViewModel) {
                        { it: String -> updateSearchQuery(searchViewModel, it) }
                    },
                    onBackPressed = remember(cinePlusViewModel) {
                        { resetCinePlus(cinePlusViewModel) }
                    }
                )
            }
        }
    }

    companion object {
        // Only runs a new search when the query actually changed
        private fun updateSearchQuery(model: SearchViewModel, it: String) {
            if (model.searchText.value != it) {
                model.searchText.value = it
                // The text is set before the fetch, so clicking "news" twice in a row starts only
                // one search.
                model.fetchSearchResult(it)
            }
        }

        /**
         * The back press hands focus to the CinePlus model, just as the Clear All chip does.
         */
        private fun resetCinePlus(model: CinePlusViewModel) {
            model.requestFocus()
        }
    }
}
