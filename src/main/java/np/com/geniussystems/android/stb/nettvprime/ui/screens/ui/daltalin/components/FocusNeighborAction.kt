/*
 * Moves focus to the next entry of a list, or with wrapAround from the last entry to
 * requesters[focusIndex]; without wrapAround the last entry keeps focus, and an empty list does
 * nothing.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.focus.FocusRequester
import domain.ItemDomain

private class FocusNeighborAction(
    private val wrapAround: Boolean,
    private val index: Int,
    private val items: List<ItemDomain>,
    private val scope: LazyItemScope,
    private val requesters: List<FocusRequester>,
    private val focusIndex: Int,
) : () -> Unit {
    override fun invoke() {
        when {
            wrapAround && index == items.lastIndex ->
                runCatching { requesters[focusIndex].requestFocus() }
            // With five items lastIndex is 4, so index 2 focuses requesters[3].
            index < items.lastIndex ->
                runCatching { requesters[index + 1].requestFocus() }
        }
    }
}
