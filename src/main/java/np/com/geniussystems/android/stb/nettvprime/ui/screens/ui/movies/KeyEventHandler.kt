/*
 * Handles D-pad keys for the movie rows. Right and Left step activeRowIndex by one, with a
 * debounce kept in lastKeyTime. Each step requests focus on the new row and falls back to
 * scrolling the list when that fails. A Right step also renders more rows once the active row
 * nears displayedRowCount, and asks MoviesViewModel for another page near the end of rows. Enter
 * forwards focus to CinePlusViewModel.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.movies

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import domain.Category
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.MoviesViewModel

class KeyEventHandler(
    private val categories: List<Category>,
    private val debounceMs: Long,
    private val paddingValues: PaddingValues,
    private val threshold: Int,
    private val rowStep: Int,
    private val rows: List<Category>,
    private val moviesViewModel: MoviesViewModel,
    private val cinePlusViewModel: CinePlusViewModel,
    private val activeRowIndex: MutableIntState,
    private val lastKeyTime: MutableState<Long>,
    private val lastActiveIndex: MutableIntState,
    private val focusRequesters: List<FocusRequester>,
    private val scope: CoroutineScope,
    // scroll container + progressive loading + pagination signals
    private val listState: LazyListState,
    private val displayedRowCount: MutableIntState,
    private val noMoreData: State<Boolean>,
    private val loadingMore: State<Boolean>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return handleKeyEvent(event.nativeKeyEvent)
    }

    fun handleKeyEvent(keyEvent: android.view.KeyEvent): Boolean {
        // Key-up events return false. Every key-down event, handled or not, returns true further
        // down.
        if (keyEvent.action != android.view.KeyEvent.ACTION_DOWN) return false
        val now = System.currentTimeMillis()
        val key = Key(keyEvent.keyCode)

        // RIGHT
        if (key == Key.DirectionRight && activeRowIndex.value < categories.size - 1) {
            // Debounce repeated presses
            if (now - lastKeyTime.value < debounceMs) return true
            // Only accepted presses record their time. With a debounceMs of 300, presses at 0, 200
            // and 350 ms move the row at 0 and 350 ms.
            lastKeyTime.value = now

            // Move focus down/right
            activeRowIndex.value++
            lastActiveIndex.value = activeRowIndex.value
            lastActiveIndex.value = activeRowIndex.value

            // Request focus on the newly active row
            runCatching {
                // Any exception is caught here, including an index outside focusRequesters. The
                // row is then scrolled into view instead.
                focusRequesters[activeRowIndex.value].requestFocus()
            }.onFailure {
                // If row/item not composed yet, scroll it into view
                scope.launch {
                    scrollToActiveRow(listState, activeRowIndex)
                }
            }

            // -------- Progressive rendering trigger --------
            if (activeRowIndex.value >= displayedRowCount.intValue - threshold) {
                // With displayedRowCount 10, threshold 2 and rowStep 5, reaching row 8 raises the
                // count to 15. The count never exceeds rows.size.
                val prev = displayedRowCount.intValue
                displayedRowCount.intValue =
                    (displayedRowCount.intValue + rowStep).coerceAtMost(rows.size)
                "Movies: loading more rows: $prev -> ${displayedRowCount.intValue} (total: ${rows.size}, activeRow: ${activeRowIndex.value})"
            }

            // -------- Pagination trigger --------
            if (!noMoreData.value &&
                !loadingMore.value &&
                activeRowIndex.value >= (rows.lastIndex - threshold)
            ) {
                // This runs only when no load is in progress and more data may exist. With 30 rows
                // (lastIndex 29) and threshold 2, it fires from row 27 on.
                moviesViewModel.loadMoreMoviesCategories()
            }

            return true
        }

        // LEFT
        if (key == Key.DirectionLeft) {
            // The Left debounce applies even at row 0, where the press is consumed without moving.
            if (now - lastKeyTime.value < debounceMs) return true
            lastKeyTime.value = now

            if (activeRowIndex.value > 0) {
                activeRowIndex.value--
                lastActiveIndex.value = activeRowIndex.value
                lastActiveIndex.value = activeRowIndex.value

                runCatching {
                    focusRequesters[activeRowIndex.value].requestFocus()
                }.onFailure {
                    scope.launch {
                        scrollToActiveRow(listState, activeRowIndex)
                    }
                }
            }
            return true
        }

        // Enter falls through to the final return, so it is consumed like the other keys.
        if (key == Key.Enter || key == Key.NumPadEnter) {
            cinePlusViewModel.requestFocus()
        }


        // Right at the last row and every unhandled key-down are consumed here, so they do not
        // reach other key handlers.
        return true
    }

}
