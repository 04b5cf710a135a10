/*
 * Handles a left press on one grid cell. If the cell is not in the first column, it asks the
 * shared focus helper to move focus to the previous index with the request forced; cells in the
 * first column do nothing. It holds no state beyond the values captured at construction and
 * changes the caller's shared focus state only through that helper.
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

/**
 * Moves grid focus one cell to the left unless the item already sits in the first column.
 */
internal class FocusPreviousColumnAction(
    private val index: Int,
    private val columns: Int,
    private val coroutineScope: CoroutineScope,
    private val items: State<List<ItemDomain>>,
    private val useHorizontalSelector: MutableState<Boolean>,
    private val pendingFocusIndex: MutableState<Int?>,
    private val focusNavigationJob: MutableState<Job?>,
    private val focusedIndex: MutableIntState,
    private val focusRequesters: List<FocusRequester>,
    private val gridState: LazyGridState,
    private val viewModel: DaltaLinSpecialCategoriesViewMoreViewModel,
) : () -> Unit {
    /**
     * Uses the index captured at construction, not the current focused index, so the action must
     * be rebuilt whenever the cell's index changes.
     */
    override fun invoke() {
        val currentIndex = index
        // A zero remainder means the first column: with 4 columns, index 8 gives 0 and nothing
        // happens, while index 9 gives 1 and focus moves to 8. columns must be non-zero, or the
        // remainder throws.
        if (currentIndex % columns != 0) {
            requestGridFocus(
                scope = coroutineScope,
                items = items,
                selectorHighlighted = useHorizontalSelector,
                pendingFocusIndex = pendingFocusIndex,
                focusJob = focusNavigationJob,
                focusedIndex = focusedIndex,
                focusRequesters = focusRequesters,
                gridState = gridState,
                gridColumns = columns,
                viewModel = viewModel,
                index = currentIndex - 1,
                force = true
            )
        }
    }
}
