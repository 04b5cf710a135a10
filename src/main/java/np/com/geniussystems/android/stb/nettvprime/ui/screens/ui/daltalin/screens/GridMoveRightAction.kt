/*
 * Moves grid focus one cell to the right on a right press, staying inside the current row and
 * never passing the last loaded item. The move goes through updateGridFocus with immediate set to
 * true.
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
 * Handles moving selection right in the grid.
 */
internal fun State<List<ItemDomain>>.GridMoveRightAction(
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
    // (index + 1) % columns is 0 in the last column, which stops wrapping to the next row. The
    // second check stops focus at the final item of a partly filled row: with 4 columns and 10
    // items, index 9 stays put even though its row has room.
    if ((currentFocusIndex + 1) % columns != 0 && currentFocusIndex < value.lastIndex) {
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
            targetIndex = currentFocusIndex + 1,
            immediate = true
        )
    }
}
