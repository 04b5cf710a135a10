package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.layout.j_2
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester

private inline fun ScrollOrFocusPreviousAction(
  index: Int,
  state: LazyListState,
  noinline onAtStart: () -> Unit,
  modifier: j_2,
  focusRequesters: List<FocusRequester>,
): () -> Unit = {
  if (index == 0) {
    // At index 0, onAtStart runs only when r() is 0 and s() is below 5.
    if (state.r() == 0 && state.s() < 5) onAtStart()
  } else {
    runCatching { focusRequesters[index - 1].requestFocus() }
  }
}
