package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.b_2
import androidx.compose.ui.focus.FocusRequester

private inline fun LazyScrollOrFocusPreviousAction(
  index: Int,
  state: LazyListState,
  noinline onAtStart: () -> Unit,
  modifier: b_2,
  focusRequesters: List<FocusRequester>,
): () -> Unit = {
  if (index == 0) {
    // At index 0, onAtStart runs only when r() is 0 and s() is below 5.
    if (state.r() == 0 && state.s() < 5) onAtStart()
  } else {
    // An out-of-range index is caught and ignored.
    runCatching { focusRequesters[index - 1].requestFocus() }
  }
}
