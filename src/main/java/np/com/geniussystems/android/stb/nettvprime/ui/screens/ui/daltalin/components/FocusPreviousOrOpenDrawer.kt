package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Moves focus to the previous card; on the first card it scrolls the row back to the start
 * and then opens the drawer.
 */
internal class FocusPreviousOrOpenDrawer(
    private val index: Int,
    private val coroutineScope: CoroutineScope,
    private val boxScope: BoxScope,
    private val onFocusedColumnChange: Function1<Int, Unit>,
    private val lazyRowState: LazyListState,
    private val onOpenDrawerFromFirstItem: Function0<Unit>,
    private val focusRequesters: List<FocusRequester>
) : Function0<Unit> {
    override fun invoke() {
        if (index == 0) {
            // These steps run in order inside one coroutine: column 0 is reported, then the row
            // call runs, then the drawer opens.
            coroutineScope.launch {
                onFocusedColumnChange(0)
                lazyRowState.scrollToItem(0, 0)
                onOpenDrawerFromFirstItem()
            }
        } else {
            // runCatching swallows any exception from the request, such as an index outside
            // focusRequesters.
            runCatching { focusRequesters[index - 1].requestFocus() }
        }
    }
}
