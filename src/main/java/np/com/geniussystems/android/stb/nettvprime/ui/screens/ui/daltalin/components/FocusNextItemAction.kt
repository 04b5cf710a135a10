/*
 * Builds a handler that focuses the next item's requester, wrapping to firstFocusIndex after the
 * last item.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.focus.FocusRequester
import domain.ItemDomain

private inline fun FocusNextItemAction(
  wrapAround: Boolean,
  index: Int,
  items: List<ItemDomain>,
  modifier: RowScope,
  focusRequesters: List<FocusRequester>,
  firstFocusIndex: Int,
): () -> Unit = {
  when {
    // With five items, index 4 wraps only if wrapAround is set, index 2 focuses requester 3, and
    // index 4 without wrapAround does nothing.
    wrapAround && index == items.lastIndex ->
      runCatching { focusRequesters[firstFocusIndex].requestFocus() }
    index < items.lastIndex ->
      runCatching { focusRequesters[index + 1].requestFocus() }
    else -> Unit
  }
}
