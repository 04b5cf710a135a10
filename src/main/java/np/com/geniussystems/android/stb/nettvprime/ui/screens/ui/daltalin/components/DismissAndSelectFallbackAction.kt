package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.runtime.e0_2
import androidx.compose.runtime.i0_2

/**
 * Same order as DismissAndSelectAction: collapse, onDismiss, selection only when index differs,
 * then onDone.
 */
private inline fun DismissAndSelectFallbackAction(
  noinline onDismiss: () -> Unit,
  index: Int,
  selectedIndex: Int,
  noinline onSelect: (Int) -> Unit,
  noinline onDone: () -> Unit,
  expandedState: i0_2<Boolean>,
  selectedIndexState: e0_2,
): () -> Unit = {
  setExpandedState(expandedState, false)
  onDismiss()
  if (index != selectedIndex) {
    setSelectedIndexState(selectedIndexState, selectedIndex)
    onSelect(index)
  }
  onDone()
}
