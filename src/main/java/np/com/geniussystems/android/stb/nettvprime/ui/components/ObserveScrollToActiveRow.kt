/*
 * Scrolls the list to the active row when this index matches it. The effect restarts whenever
 * either index changes, so the list scrolls again on each new match.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
fun ObserveScrollToActiveRow(index: Int, activeRowIndex: Int, listState: LazyListState) {
    LaunchedEffect(index, activeRowIndex) {
        if (index == activeRowIndex) {
            listState.animateScrollToItem(activeRowIndex)
        }
    }
}
