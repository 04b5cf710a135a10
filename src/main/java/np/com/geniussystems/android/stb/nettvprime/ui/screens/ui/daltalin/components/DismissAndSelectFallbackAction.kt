/*
 * Builds a handler that closes the menu, runs onDismiss, applies a changed selection, and ends
 * with onDone.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
private inline fun DismissAndSelectFallbackAction(
  noinline onDismiss: () -> Unit,
  index: Int,
  selectedIndex: Int,
  noinline onSelect: (Int) -> Unit,
  noinline onDone: () -> Unit,
  expandedState: MutableState<Boolean>,
  selectedIndexState: MutableIntState,
): () -> Unit = {
  expandedState.value = false
  onDismiss()
  if (index != selectedIndex) {
    // Picking the already-selected index skips both the state write and onSelect, while onDone
    // still runs.
    selectedIndexState.intValue = index
    onSelect(index)
  }
  onDone()
}
