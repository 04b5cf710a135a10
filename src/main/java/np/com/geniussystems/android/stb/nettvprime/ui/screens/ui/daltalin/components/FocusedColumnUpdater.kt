/*
 * Runs when a banner card gains focus: notifies the list, saves the old column and reports the new
 * one only when the column changed, then marks the banner row active.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.runtime.MutableIntState

internal class FocusedColumnUpdater(
    private val onListFocused: Function0<Unit>,
    private val index: Int,
    private val focusedColumn: Int,
    private val onFocusedColumnChange: Function1<Int, Unit>,
    private val onBannerRowBecameActive: Function0<Unit>,
    private val previousFocusedIndex: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        onListFocused()
        if (index != focusedColumn) {
            // Saved before the change callback, so moving from column 3 to 4 leaves 3 here.
            previousFocusedIndex.intValue = focusedColumn
            onFocusedColumnChange(index)
        }
        onBannerRowBecameActive()
    }
}
