package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.focus.FocusRequester

private inline fun LazyScrollOrFocusPreviousAction(
  index: Int,
  state: LazyListState,
  noinline onAtStart: () -> Unit,
  modifier: LazyItemScope,
  focusRequesters: List<FocusRequester>,
): () -> Unit = {
  if (index == 0) {
    // At index 0, onAtStart runs only when the first visible item is 0 and its offset is below 5.
    if (state.firstVisibleItemIndex == 0 && state.firstVisibleItemScrollOffset < 5) onAtStart()
  } else {
    // An out-of-range index is caught and ignored.
    runCatching { focusRequesters[index - 1].requestFocus() }
  }
}
