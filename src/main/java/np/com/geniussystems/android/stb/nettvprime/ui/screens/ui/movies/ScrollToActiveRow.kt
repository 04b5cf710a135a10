/*
 * Jumps the lazy list instantly, without animation, to the item whose index equals the active row.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.movies

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

suspend fun scrollToActiveRow(listState: LazyListState, activeRowIndex: MutableIntState) {
    listState.scrollToItem(activeRowIndex.intValue)
}
