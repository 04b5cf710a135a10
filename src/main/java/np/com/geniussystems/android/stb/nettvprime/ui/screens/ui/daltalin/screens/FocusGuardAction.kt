/*
 * Picks where focus goes for a backward key press on an item. At index zero it always calls
 * focusTabsOrMasthead. Otherwise it first asks tryMoveFocus for a grid move with direction -1, and
 * falls back to focusTabsOrMasthead only when that call returns false. Both helpers work on the
 * same flags, index holders and focus requesters captured at construction, so whatever one writes,
 * the other sees.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import domain.CategoryDomain
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleTab

private class FocusGuardAction(
    private val index: Int,
    private val isTabFocused: Boolean,
    private val focusFlag: MutableState<Boolean>,
    private val focusFlagTwo: MutableState<Boolean>,
    private val focusIndex: MutableIntState,
    private val isFocusAllowed: Boolean,
    private val watchRequester: FocusRequester,
    private val threeDotRequester: FocusRequester,
    private val selectedTab: MutableState<BundleTab>,
    private val scrollIndex: MutableIntState,
    private val categories: List<CategoryDomain>,
    private val columnIndices: SnapshotStateList<Int>,
    private val focusRequesters: List<List<FocusRequester>>,
    private val tabIndex: MutableIntState,
    private val rowIndex: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Index zero has no earlier column, so the grid move is skipped and the fallback runs
        // directly.
        if (index == 0) {
            focusTabsOrMasthead(
                isTabFocused,
                focusFlag,
                focusFlagTwo,
                focusIndex,
                isFocusAllowed,
                watchRequester,
                threeDotRequester,
                selectedTab,
                scrollIndex,
            )
        } else {
            // The last argument, -1, is the opposite direction to the 1 passed by
            // SelectionMoveAction. For example, index 3 is sent with -1. Despite the variable's
            // name, the result only decides whether the fallback runs.
            val handledRight = tryMoveFocus(
                categories,
                columnIndices,
                focusRequesters,
                tabIndex,
                rowIndex,
                focusFlagTwo,
                index,
                -1,
            )
            // An unhandled move gets the same fallback as index zero, with identical arguments.
            if (!handledRight) {
                focusTabsOrMasthead(
                    isTabFocused,
                    focusFlag,
                    focusFlagTwo,
                    focusIndex,
                    isFocusAllowed,
                    watchRequester,
                    threeDotRequester,
                    selectedTab,
                    scrollIndex,
                )
            }
        }
    }
}
