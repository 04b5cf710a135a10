/*
 * Handles an up move in a list. Entries past the first hand focus to the previous requester, while
 * the first entry calls onScrollToTop only when the list already rests at its top.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester

private class ScrollUpFocusAction(
    private val index: Int,
    private val listState: LazyListState,
    private val onScrollToTop: () -> Unit,
    private val scope: LazyItemScope,
    private val requesters: List<FocusRequester>,
) : () -> Unit {
    override fun invoke() {
        if (index == 0) {
            // Only when the list is already at (or very near) its top
            if (listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset < 5) {
                onScrollToTop()
            }
        } else {
            runCatching { requesters[index - 1].requestFocus() }
        }
    }
}
