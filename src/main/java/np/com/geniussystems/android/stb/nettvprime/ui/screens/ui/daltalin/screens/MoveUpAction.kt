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

/** Moves focus one grid row up when there is a row above. */
internal class MoveUpAction(
    private val index: Int,
    private val columns: Int,
    private val scope: M_2,
    private val items: n1_2<List<ItemDomain>>,
    private val focusPending: i0_2<Boolean>,
    private val pendingFocusIndex: i0_2<Int>,
    private val focusJob: i0_2<w0_2?>,
    private val composer: e0_2,
    private val focusRequesters: List<FocusRequester>,
    private val gridState: LazyGridState,
    private val viewModel: DaltaLinSpecialCategoriesViewMoreViewModel,
) : () -> Unit {
    /**
     * Upward moves never load pages; at the top row this is a no-op.
     */
    override fun invoke() {
        // Guarantees a row exists above. With columns = 5, index 7 targets 2, while index 3 does
        // nothing. The target is below index, so it exists whenever index does and needs no
        // lastIndex check.
        if (index - columns >= 0) {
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
                targetIndex = index - columns,
                expandPremiumTextForNew = false,
            )
        }
    }

}
