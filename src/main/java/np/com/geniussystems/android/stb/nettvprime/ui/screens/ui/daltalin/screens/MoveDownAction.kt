package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.e0_2
import androidx.compose.runtime.i0_2
import androidx.compose.runtime.n1_2
import androidx.compose.ui.focus.FocusRequester

import domain.ItemDomain

import kotlinx.coroutines.M_2
import kotlinx.coroutines.w0_2

import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinSpecialCategoriesViewMoreViewModel

/** Move focus one grid row down, or load the next page when there is no row below. */
internal class MoveDownAction(
    private val index: Int,
    private val columns: Int,
    private val viewModel: DaltaLinSpecialCategoriesViewMoreViewModel,
    private val items: n1_2<List<ItemDomain>>,
    private val scope: M_2,
    private val focusPending: i0_2<Boolean>,
    private val pendingFocusIndex: i0_2<Int>,
    private val focusJob: i0_2<w0_2?>,
    private val composer: e0_2,
    private val focusRequesters: List<FocusRequester>,
    private val gridState: LazyGridState,
    private val backEnabled: n1_2<Boolean>,
    private val refreshing: n1_2<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // With columns = 5, index 7 targets 12.
        val nextIndex = index + columns
        // The item directly below must exist. With 13 items (lastIndex 12), index 8 targets 13 and
        // pages instead, even though items 10 to 12 sit in the row below.
        if (nextIndex <= getItems(items).lastIndex) {
            requestGridFocusSafe(
                scope = scope,
                items = items,
                focusPending = focusPending,
                pendingFocusIndex = pendingFocusIndex,
                focusJob = focusJob,
                composer = composer,
                focusRequesters = focusRequesters,
                gridState = gridState,
                columns = columns,
                viewModel = viewModel,
                targetIndex = nextIndex,
                expandPremiumTextForNew = false,
            )
        } else if (!isBackEnabled(backEnabled) && !isRefreshing(refreshing)) {
            // No page load starts while back is enabled or a refresh is running. The pending flag
            // is cleared and no focus request is made, so focus stays where it is.
            setFocusPending(focusPending, false)
            viewModel.loadNextPage()
        }
    }

}
