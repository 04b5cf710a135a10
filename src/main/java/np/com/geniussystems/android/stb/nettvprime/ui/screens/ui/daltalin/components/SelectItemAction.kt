/*
 * Runs the selection sequence for one dropdown entry. It closes the dropdown and calls onDismiss,
 * then records currentIndex and reports itemIndex only when they differ, and always finishes with
 * onAfterSelect.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

private class SelectItemAction(
    private val onDismiss: () -> Unit,
    private val itemIndex: Int,
    private val currentIndex: Int,
    private val onIndexChange: (Int) -> Unit,
    private val onAfterSelect: () -> Unit,
    private val dropdownOpen: MutableState<Boolean>,
    private val selectedIndexState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        dropdownOpen.value = false
        onDismiss()
        // With itemIndex 2 and currentIndex 2, the state write and onIndexChange are both skipped.
        if (itemIndex != currentIndex) {
            selectedIndexState.intValue = currentIndex
            onIndexChange(itemIndex)
        }
        onAfterSelect()
    }
}
