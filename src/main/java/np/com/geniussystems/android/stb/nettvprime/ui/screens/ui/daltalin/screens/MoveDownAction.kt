/*
 * Handles a down press on one grid cell. It works out the index one row below, clamped to the last
 * item when that item sits in a shorter final row. It passes that index to requestGridFocus along
 * with the shared focus state. If no row lies below, it clears the pending-focus flag and asks the
 * view model for the next page, unless back is enabled or a refresh is running.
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

import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinSpecialCategoriesViewMoreViewModel

/** Move focus one grid row down, or load the next page when there is no row below. */
internal class MoveDownAction(
    private val index: Int,
    private val columns: Int,
    private val viewModel: DaltaLinSpecialCategoriesViewMoreViewModel,
    private val items: State<List<ItemDomain>>,
    private val scope: CoroutineScope,
    private val focusPending: MutableState<Boolean>,
    private val pendingFocusIndex: MutableState<Int?>,
    private val focusJob: MutableState<Job?>,
    private val composer: MutableIntState,
    private val focusRequesters: List<FocusRequester>,
    private val gridState: LazyGridState,
    private val backEnabled: State<Boolean>,
    private val refreshing: State<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // lastIndex is read once here, but the check below reads items.value again, so both reads
        // see the same list only if it does not change in between.
        val lastIndex = items.value.lastIndex
        // Only when the cell's row is above the last row is the target clamped. With 4 columns and
        // 13 items, index 10 gives min(14, 12) = 12. On the last row the target is left unclamped:
        // index 12 gives 16, which is always past lastIndex and so leads to paging.
        val nextIndex = if (index / columns < lastIndex / columns) minOf(index + columns, lastIndex) else index + columns
        // The row below must exist. With 13 items (lastIndex 12), index 8 targets 12, the last
        // item of the partially filled row below.
        if (nextIndex <= items.value.lastIndex) {
            // focusPending goes in as selectorHighlighted and composer as focusedIndex; the names
            // differ between caller and callee.
            requestGridFocus(
                scope = scope,
                items = items,
                selectorHighlighted = focusPending,
                pendingFocusIndex = pendingFocusIndex,
                focusJob = focusJob,
                focusedIndex = composer,
                focusRequesters = focusRequesters,
                gridState = gridState,
                gridColumns = columns,
                viewModel = viewModel,
                index = nextIndex,
                force = false,
            )
        } else if (!backEnabled.value && !refreshing.value) {
            // This is the same flag that requestGridFocus receives as selectorHighlighted; it is
            // reset here because this path makes no focus request.
            focusPending.value = false
            // While back is enabled or a refresh runs, a press on the last row does nothing at
            // all.
            viewModel.loadNextPage()
        }
    }

}
