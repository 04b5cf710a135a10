/*
 * Runs the same logic as RefocusFallbackAction: from an item, it tries tryMoveFocus toward the
 * previous row with a delta of -1 and falls back to focusTabsOrMasthead. The fallback gets the tab
 * index, selected tab, last focus index, both flags and both requesters. The grid lists and index
 * states go only to tryMoveFocus.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import domain.CategoryDomain
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleTab

internal class ResetFocusAction(
    private val rowIndex: Int,
    private val columnIndex: Int,
    private val focusActive: Boolean,
    private val focusFlag: MutableState<Boolean>,
    private val focusFlagTwo: MutableState<Boolean>,
    private val tabIndexState: MutableIntState,
    private val returnToMasthead: Boolean,
    private val firstRequester: FocusRequester,
    private val secondRequester: FocusRequester,
    private val selectedTab: MutableState<BundleTab>,
    private val lastFocusIndexState: MutableIntState,
    private val categories: List<CategoryDomain>,
    private val columnIndices: SnapshotStateList<Int>,
    private val rowFocusRequesters: List<List<FocusRequester>>,
    private val focusIndexState: MutableIntState,
    private val scrollIndexState: MutableIntState,
) : () -> Unit {
    // Falls back to renderBundleSection at the first item of the first row or when moving up a row fails.
    override fun invoke() {
        // Row 0, column 0 goes straight to the fallback without trying a row move. Row 2, column 0
        // tries the row move first.
        if (rowIndex == 0 && columnIndex == 0) {
            focusTabsOrMasthead(
                focusActive,
                focusFlag,
                focusFlagTwo,
                tabIndexState,
                returnToMasthead,
                firstRequester,
                secondRequester,
                selectedTab,
                lastFocusIndexState,
            )
        } else if (!tryMoveFocus(
                categories,
                columnIndices,
                rowFocusRequesters,
                focusIndexState,
                scrollIndexState,
                focusFlagTwo,
                rowIndex,
                -1,
            )
        ) {
            // Runs only on a false result from tryMoveFocus. Its argument list repeats the first
            // call exactly, so keep the two in step.
            focusTabsOrMasthead(
                focusActive,
                focusFlag,
                focusFlagTwo,
                tabIndexState,
                returnToMasthead,
                firstRequester,
                secondRequester,
                selectedTab,
                lastFocusIndexState,
            )
        }
    }
}
