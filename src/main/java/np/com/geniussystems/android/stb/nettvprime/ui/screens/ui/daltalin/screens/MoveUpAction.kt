/*
 * Handles an up press on one grid cell. When a row exists above, it sends index minus columns to
 * requestGridFocus, together with the shared focus state and the grid state. On the top row the
 * press does nothing: no focus change and no data load.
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

/** Moves focus one grid row up when there is a row above. */
internal class MoveUpAction(
    private val index: Int,
    private val columns: Int,
    private val scope: CoroutineScope,
    private val items: State<List<ItemDomain>>,
    private val focusPending: MutableState<Boolean>,
    private val pendingFocusIndex: MutableState<Int?>,
    private val focusJob: MutableState<Job?>,
    private val composer: MutableIntState,
    private val focusRequesters: List<FocusRequester>,
    private val gridState: LazyGridState,
    private val viewModel: DaltaLinSpecialCategoriesViewMoreViewModel,
) : () -> Unit {
    override fun invoke() {
        // With 4 columns, index 2 fails this test, while index 6 moves to 2. The target is smaller
        // than the current index, so it cannot pass the end of the list, and no clamp is needed as
        // in the down move.
        if (index - columns >= 0) {
            // force = false, the same as the down move.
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
                index = index - columns,
                force = false,
            )
        }
    }

}
