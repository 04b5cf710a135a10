/*
 * Builds a menu-item click handler. It collapses the menu and calls onDismiss. Only when the index
 * differs from the current selection does it store the index and report it through onSelect. It
 * always ends with onDone.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
private inline fun DismissAndSelectAction(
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
    selectedIndexState.intValue = index
    onSelect(index)
  }
  onDone()
}
