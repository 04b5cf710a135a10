/*
 * Moves focus up to the previous row's requester, so row 0 does nothing and focus stays at the
 * top.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.ui.focus.FocusRequester

internal class FocusPreviousItemAction(
    private val itemIndex: Int,
    private val itemFocusRequesters: List<FocusRequester>
) : () -> Unit {
    override fun invoke() = focusPreviousItem()

    fun focusPreviousItem() {
        // With index 2, focus moves to requester 1.
        if (itemIndex > 0) {
            itemFocusRequesters[itemIndex - 1].requestFocus()
        }
    }
}
