/*
 * Moves grid focus one row down on a down press, or asks the view model for the next page when the
 * focus is already on the last row. The target index comes from the item count and the column
 * count, and the move goes through updateGridFocus with immediate set to false. The up action also
 * passes false, while the left and right actions pass true.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import domain.ItemDomain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinViewMoreViewModel

/**
 * Handles moving selection down in the grid.
 */
internal fun State<List<ItemDomain>>.GridMoveDownAction(
    currentFocusIndex: Int,
    scope: CoroutineScope,
    gridSelectorVisible: MutableState<Boolean>,
    focusedIndex: MutableState<Int?>,
    scrollJob: MutableState<Job?>,
    focusIndex: MutableIntState,
    focusRequesters: List<FocusRequester>,
    gridState: LazyGridState,
    columns: Int,
    viewModel: DaltaLinViewMoreViewModel,
    isLoadingState: State<Boolean>,
    isLoadingMoreState: State<Boolean>,
) {
    // Same column, one row below, or the last item of a partly filled row below. With 4 columns
    // and 10 items (lastIndex 9), index 5 goes to 9 and index 6 goes to 9 as well.
    val downIndex = if (currentFocusIndex / columns < value.lastIndex / columns) minOf(currentFocusIndex + columns, value.lastIndex) else currentFocusIndex + columns
    // downIndex is past lastIndex only when the focus is already on the last row. For example,
    // with 4 columns and 10 items, index 9 is in row 2, the same row as lastIndex, so downIndex is
    // 13 and no move happens.
    if (downIndex <= value.lastIndex) {
        updateGridFocus(
            scope = scope,
            items = this,
            gridSelectorVisible = gridSelectorVisible,
            focusedIndex = focusedIndex,
            scrollJob = scrollJob,
            focusIndex = focusIndex,
            focusRequesters = focusRequesters,
            gridState = gridState,
            columns = columns,
            viewModel = viewModel,
            targetIndex = downIndex,
            immediate = false
        )
    } else if (!isLoadingState.value && !isLoadingMoreState.value) {
        // Both load flags must be false, so a press on the last row while the first load or a page
        // load is running does nothing at all.
        gridSelectorVisible.value = false
        viewModel.loadNextPage()
    }
}
