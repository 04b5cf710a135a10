/*
 * Turns D-pad presses into horizontal focus moves along a row of items. Left and Right are
 * debounced through a shared last-key timestamp, change focusedIndex, then launch a coroutine that
 * scrolls the list to the new index and reports the focused item. Center sends focus back to the
 * first item and sets focusRequested.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent
import domain.CinePlusItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

class KeyNavigationHandler(
    private val debounceMillis: Long,
    private val items: List<CinePlusItem>,
    private val scope: CoroutineScope,
    private val lastKeyTime: MutableState<Long>,
    private val focusedIndex: MutableIntState,
    private val listState: LazyListState,
    private val onItemFocused: (CinePlusItem, Int) -> Unit,
    private val isScrollInProgress: State<Boolean>,
    private val focusRequested: MutableState<Boolean>
) : (ComposeKeyEvent) -> Boolean {

    override fun invoke(event: ComposeKeyEvent): Boolean {
        return onKeyEvent(event.nativeKeyEvent)
    }

    private fun onKeyEvent(keyEvent: android.view.KeyEvent): Boolean {
        if (keyEvent.action == android.view.KeyEvent.ACTION_DOWN) {
            val currentTime = System.currentTimeMillis()
            when (keyEvent.keyCode) {
                android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // Presses arriving faster than the debounce interval are consumed without moving focus
                    if (currentTime - lastKeyTime.value < debounceMillis) return true
                    // Only accepted presses update the timestamp: with debounceMillis 200 and
                    // presses at 0 and 150 ms, the stored time stays 0, so a press at 210 ms is
                    // accepted.
                    lastKeyTime.value = currentTime
                    // At the last index the press is still consumed but focus stays where it is.
                    if (focusedIndex.value < items.size - 1) {
                        focusedIndex.value++
                        scope.launch {
                            listState.animateScrollToItem(focusedIndex.value)
                            // The callback reads focusedIndex again after yielding, so a later
                            // press may already have moved it.
                            yield()
                            onItemFocused(items[focusedIndex.value], focusedIndex.value)
                        }
                    }
                    return true
                }

                android.view.KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (currentTime - lastKeyTime.value < debounceMillis) return true
                    lastKeyTime.value = currentTime
                    if (focusedIndex.value > 0) {
                        focusedIndex.value--
                        scope.launch {
                            listState.animateScrollToItem(focusedIndex.value)
                            // Unlike Right, the callback is skipped if a scroll is still reported
                            // as running.
                            if (!isScrollInProgress.value) {
                                onItemFocused(items[focusedIndex.value], focusedIndex.value)
                            }
                        }
                        // At index 0 the press is not consumed and reaches the final return false.
                        return true
                    }
                }

                android.view.KeyEvent.KEYCODE_DPAD_UP -> {
                }

                android.view.KeyEvent.KEYCODE_DPAD_DOWN -> {
                }

                android.view.KeyEvent.KEYCODE_DPAD_CENTER -> {
                    // Center moves focus and sets focusRequested, but the event still returns
                    // false.
                    focusedIndex.value = 0
                    focusRequested.value = true
                }
            }
        }
        return false
    }
}
