/*
 * Handles a right press on one grid cell. It moves the shared focus to the next index through
 * requestGridFocus, but only when the cell is not in the last column and is not the final item.
 * Otherwise the press is ignored: there is no wrap to the next row and no page load.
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

/** Moves focus one column to the right unless the item ends its grid row or the list. */
internal class MoveRightAction(
    private val index: Int,
    private val columns: Int,
    private val items: State<List<ItemDomain>>,
    private val scope: CoroutineScope,
    private val focusPending: MutableState<Boolean>,
    private val pendingFocusIndex: MutableState<Int?>,
    private val focusJob: MutableState<Job?>,
    private val composer: MutableIntState,
    private val focusRequesters: List<FocusRequester>,
    private val gridState: LazyGridState,
    private val viewModel: DaltaLinSpecialCategoriesViewMoreViewModel,
) : () -> Unit {
    override fun invoke() {
        // (index + 1) % columns is 0 only in the last column. With 4 columns, indexes 3 and 7 stay
        // put while 5 moves to 6. The second test stops the final item of a partial row, so with
        // 13 items index 12 does not move. Both tests must pass, and the target index + 1 is then
        // at most lastIndex.
        if ((index + 1) % columns != 0 && index < items.value.lastIndex) {
            // Unlike the up and down moves, this passes force = true.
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
                index = index + 1,
                force = true,
            )
        }
    }

}
