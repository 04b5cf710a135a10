/*
 * When invoked, it tries to put focus back near the given cell, falling back to the tabs or
 * masthead. Cell (0, 0) goes straight to focusTabsOrMasthead. Any other cell first calls
 * tryMoveFocus with step -1 from the row, and falls back only if that returns false. Both fallback
 * calls receive identical arguments. focusDetectedState does double duty: it is the flag passed to
 * tryMoveFocus and also a focusTabsOrMasthead input, so one shared state links the two paths.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import domain.CategoryDomain
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleTab

internal class RetryFocusAction(
    private val row: Int,
    private val column: Int,
    private val isFocusActive: Boolean,
    private val focusHeldState: MutableState<Boolean>,
    private val focusDetectedState: MutableState<Boolean>,
    private val scrollIndexState: MutableIntState,
    private val hasReturnFocus: Boolean,
    private val watchFocusRequester: FocusRequester,
    private val threeDotFocusRequester: FocusRequester,
    private val selectedTab: MutableState<BundleTab>,
    private val tabIndexState: MutableIntState,
    private val categories: List<CategoryDomain>,
    private val columnIndices: SnapshotStateList<Int>,
    private val focusRequesters: List<List<FocusRequester>>,
    private val rowIndexState: MutableIntState,
    private val columnIndexState: MutableIntState,
) : () -> Unit {

    override fun invoke() {
        retryFocus()
    }

    private fun retryFocus() {
        // Only the exact origin skips the move attempt. Row 0 with column 3 still calls
        // tryMoveFocus before any fallback.
        if (row == 0 && column == 0) {
            focusTabsOrMasthead(
                isFocusActive,
                focusHeldState,
                focusDetectedState,
                scrollIndexState,
                hasReturnFocus,
                watchFocusRequester,
                threeDotFocusRequester,
                selectedTab,
                tabIndexState,
            )
        } else {
            // For example, at row 2 and column 1, tryMoveFocus is called with row 2 and -1. Its
            // Boolean result decides whether the fallback below runs.
            val moved = tryMoveFocus(
                categories,
                columnIndices,
                focusRequesters,
                rowIndexState,
                columnIndexState,
                focusDetectedState,
                row,
                -1,
            )
            // The fallback runs only when tryMoveFocus reports no move, so focus is not requested
            // twice.
            if (!moved) {
                focusTabsOrMasthead(
                    isFocusActive,
                    focusHeldState,
                    focusDetectedState,
                    scrollIndexState,
                    hasReturnFocus,
                    watchFocusRequester,
                    threeDotFocusRequester,
                    selectedTab,
                    tabIndexState,
                )
            }
        }
    }
}
