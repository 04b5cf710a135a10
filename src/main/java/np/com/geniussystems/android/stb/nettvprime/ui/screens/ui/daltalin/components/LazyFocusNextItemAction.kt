/*
 * Builds the focus-next handler for lazy list items, moving focus one requester forward.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.focus.FocusRequester
import domain.ItemDomain

private inline fun LazyFocusNextItemAction(
  wrapAround: Boolean,
  index: Int,
  items: List<ItemDomain>,
  modifier: LazyItemScope,
  focusRequesters: List<FocusRequester>,
  firstFocusIndex: Int,
): () -> Unit = {
  when {
    // For example, with items.lastIndex 3 and wrapAround set, index 3 focuses firstFocusIndex,
    // index 1 focuses requester 2, and index 3 without wrapAround does nothing.
    wrapAround && index == items.lastIndex ->
      runCatching { focusRequesters[firstFocusIndex].requestFocus() }
    index < items.lastIndex ->
      runCatching { focusRequesters[index + 1].requestFocus() }
    else -> Unit
  }
}
