/*
 * Moves grid focus one cell to the left on a left press, staying inside the current row. The move
 * goes through updateGridFocus with immediate set to true.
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
 * Handles moving selection left in the grid.
 */
internal fun State<List<ItemDomain>>.GridMoveLeftAction(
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
) {
    // The modulo is 0 for the first card of each row, so focus never wraps to the row above. With
    // 4 columns, index 4 stays where it is and index 5 moves to 4.
    if (currentFocusIndex % columns != 0) {
        // A press in the first column changes no state at all, not even the focus index.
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
            targetIndex = currentFocusIndex - 1,
            immediate = true
        )
    }
}
