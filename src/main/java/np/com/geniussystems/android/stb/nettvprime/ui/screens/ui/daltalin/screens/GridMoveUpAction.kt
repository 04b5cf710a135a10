/*
 * Moves grid focus one row up on an up press, keeping the same column. The move goes through
 * updateGridFocus with immediate set to false, the same as the down action.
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
 * Handles moving selection up in the grid.
 */
internal fun State<List<ItemDomain>>.GridMoveUpAction(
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
    // Subtracting the column count keeps the column: with 4 columns, index 6 goes to 2.
    val upIndex = currentFocusIndex - columns
    // A negative result means the focus is in the first row, and the press is ignored. Unlike
    // moving down, no page load is requested here.
    if (upIndex >= 0) {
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
            targetIndex = upIndex,
            immediate = false
        )
    }
}
