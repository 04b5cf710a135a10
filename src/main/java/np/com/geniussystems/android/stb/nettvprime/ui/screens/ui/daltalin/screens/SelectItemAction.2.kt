package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import domain.CategoryDomain
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.clampColumnIndex

private class SelectItemAction(
    private val index: Int,
    private val columnIndex: Int,
    private val columnIndices: SnapshotStateList<Int>,
    private val categories: List<CategoryDomain>,
    private val focusIndex: MutableIntState,
    private val scrollIndex: MutableIntState,
    private val focusFlag: MutableState<Boolean>,
    private val focusFlagTwo: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setFocusIndex(focusIndex, index)
        setScrollIndex(scrollIndex, columnIndex)
        // A negative index or one past the end skips only this write, because set on the list
        // would throw. Focus and scroll indices above are still updated.
        if (index >= 0 && index < columnIndices.size) {
            // The stored column is clamped per category, while scrollIndex keeps the raw
            // columnIndex.
            columnIndices[index] = clampColumnIndex(categories, index, columnIndex)
        }
        setFocusFlag(focusFlag, true)
        setFocusFlagTwo(focusFlagTwo, false)
    }
}
