/*
 * Suspends until the list has animated to the item at the shared active row index, so it must run
 * inside a coroutine.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.search

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

suspend fun scrollToActiveRow(
    listState: LazyListState,
    activeRowIndex: MutableIntState
) {
    listState.animateScrollToItem(activeRowIndex.intValue)
}
