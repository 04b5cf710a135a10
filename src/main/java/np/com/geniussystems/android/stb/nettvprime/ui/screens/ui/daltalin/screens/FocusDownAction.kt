package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.e0_2
import androidx.compose.runtime.i0_2
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import domain.CategoryDomain

/**
 * Moves focus one row down through the shared row-move helper.
 */
internal class FocusDownAction(
    private val row: Int,
    private val categories: List<CategoryDomain>,
    private val columnIndices: SnapshotStateList<Int>,
    private val focusRequesters: List<List<FocusRequester>>,
    private val rowIndexState: e0_2,
    private val columnIndexState: e0_2,
    private val focusFlag: i0_2<Boolean>,
) : () -> Unit {

    override fun invoke() {
        focusDown()
    }

    private fun focusDown() {
        // The moved result is dropped, so unlike the upward retry there is no fallback when
        // nothing below takes focus.
        moveFocusToAdjacentRow(
            categories = categories,
            columnIndices = columnIndices,
            focusRequesters = focusRequesters,
            rowIndexState = rowIndexState,
            columnIndexState = columnIndexState,
            categoryFlag = focusFlag,
            currentRow = row,
            direction = 1,
        )
    }
}
