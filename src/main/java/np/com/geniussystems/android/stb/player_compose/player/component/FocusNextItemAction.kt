/*
 * Moves focus down to the next row's requester; on the last row, or with an empty list, it does
 * nothing.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.ui.focus.FocusRequester

internal class FocusNextItemAction(
    private val itemIndex: Int,
    private val itemFocusRequesters: List<FocusRequester>
) : () -> Unit {
    override fun invoke() = focusNextItem()

    fun focusNextItem() {
        // With 3 requesters, indices 0 and 1 move focus to 1 and 2, while index 2 stays put.
        if (itemIndex < itemFocusRequesters.size - 1) {
            itemFocusRequesters[itemIndex + 1].requestFocus()
        }
    }
}
