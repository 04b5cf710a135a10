/*
 * Resets a row to its start by snapping the selector to zero, jumping to item 0, then focusing the
 * first item.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp

internal suspend fun scrollRowToStartAndFocusFirst(
  rowSelectorOffsetAnim: Animatable<Dp, AnimationVector1D>,
  lazyRowState: LazyListState,
  focusRequesters: List<FocusRequester>,
) {
  rowSelectorOffsetAnim.snapTo(Dp(0f))
  // The scroll finishes before focus is requested, so item 0 is on screen at that point.
  lazyRowState.scrollToItem(0)
  // An empty list makes this a no-op, and a failed request is swallowed.
  runCatching { focusRequesters.firstOrNull()?.requestFocus() }
}
