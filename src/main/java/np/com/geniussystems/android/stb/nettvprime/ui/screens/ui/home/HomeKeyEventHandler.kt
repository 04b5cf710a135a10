/*
 * Turns remote-control key-downs on the home screen into row moves. Down and Up shift the shared
 * active row index, copy it into the last active index and try to focus that row's requester. When
 * that fails, the list is scrolled to the row instead. A shared timestamp debounces both
 * directions, and moving down near the end of the list asks the view model for more categories
 * unless all data is in or a load is running. Back and Left return focus to the view model.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home

import android.view.KeyEvent
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import domain.Category
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel

internal class HomeKeyEventHandler(
    private val categories: List<Category>,
    private val debounceMillis: Long,
    private val layoutScope: BoxScope,
    private val preloadOffset: Int,
    private val viewModel: CinePlusViewModel,
    private val activeRowIndex: MutableIntState,
    private val scrollTimestamp: MutableState<Long>,
    private val lastActiveIndex: MutableIntState,
    private val focusRequesters: List<FocusRequester>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val noMoreDataState: State<Boolean>,
    private val loadingCategoriesState: State<Boolean>,
) : (ComposeKeyEvent) -> Boolean {

    fun onKeyEvent(keyEvent: KeyEvent): Boolean {
        // Both branches return true, so key-ups and unhandled keys are consumed as well.
        return if (ComposeKeyEvent(keyEvent).type == KeyEventType.KeyDown) {
            val now = System.currentTimeMillis()
            when {
                // Down is only taken while a next row exists. On the last row no branch matches
                // and the event is still consumed.
                ComposeKeyEvent(keyEvent).key == Key.DirectionDown && getActiveRowIndex(activeRowIndex) < categories.size - 1 -> {
                    // Swallow key repeats that arrive within the debounce window
                    if (now - getScrollTimestamp(scrollTimestamp) < debounceMillis) return true
                    // The timestamp is stored before the move, so a further Down or Up within
                    // debounceMillis of this one is dropped.
                    setScrollTimestamp(scrollTimestamp, now)
                    setActiveRowIndex(activeRowIndex, getActiveRowIndex(activeRowIndex) + 1)
                    setLastActiveIndex(lastActiveIndex, getActiveRowIndex(activeRowIndex))
                    // A missing requester is turned into an exception, so both that case and a
                    // throwing requestFocus end in the same isFailure path.
                    val result = runCatching {
                        focusRequesters.getOrNull(getActiveRowIndex(activeRowIndex))
                            ?.requestFocus()
                            ?: throw IllegalStateException("Missing focus requester for row ${getActiveRowIndex(activeRowIndex)}")
                    }
                    // The row is not composed yet, so bring it into view instead
                    if (result.isFailure) {
                        // scrollToItem runs in a coroutine, so it completes after this handler has
                        // already returned.
                        scope.launch { listState.scrollToItem(getActiveRowIndex(activeRowIndex)) }
                    }

                    // With 20 categories and a preloadOffset of 3, lastIndex is 19, so loading
                    // starts once the active row reaches 16. The two flags block another request
                    // while one is loading or once no more data exists.
                    if (!isNoMoreCinePlusData(noMoreDataState) && !isLoadingMoreCategories(loadingCategoriesState) &&
                        getActiveRowIndex(activeRowIndex) >= categories.lastIndex - preloadOffset
                    ) {
                        viewModel.loadMoreCategories()
                    }
                }

                ComposeKeyEvent(keyEvent).key == Key.DirectionUp -> {
                    // Up records the timestamp even on the first row, where no move follows, so a
                    // repeat press there is still debounced.
                    if (now - getScrollTimestamp(scrollTimestamp) < debounceMillis) return true
                    setScrollTimestamp(scrollTimestamp, now)
                    if (getActiveRowIndex(activeRowIndex) > 0) {
                        setActiveRowIndex(activeRowIndex, getActiveRowIndex(activeRowIndex) - 1)
                        setLastActiveIndex(lastActiveIndex, getActiveRowIndex(activeRowIndex))
                        val result = runCatching {
                            focusRequesters.getOrNull(getActiveRowIndex(activeRowIndex))
                                ?.requestFocus()
                                ?: throw IllegalStateException("Missing focus requester for row ${getActiveRowIndex(activeRowIndex)}")
                        }
                        if (result.isFailure) {
                            scope.launch { listState.scrollToItem(getActiveRowIndex(activeRowIndex)) }
                        }
                    }
                }

                // These keys bypass the debounce check and leave the row indices unchanged.
                ComposeKeyEvent(keyEvent).key == Key.Back || ComposeKeyEvent(keyEvent).key == Key.DirectionLeft -> {
                    viewModel.requestFocus()
                }
            }
            true
        } else true
    }

    /**
     * Compose key events are unwrapped to the platform event, which onKeyEvent wraps again to read
     * the type and key.
     */
    override fun invoke(p1: ComposeKeyEvent) = onKeyEvent(p1.nativeKeyEvent)
}

private fun getActiveRowIndex(state: MutableIntState): Int = state.intValue

private fun setActiveRowIndex(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setLastActiveIndex(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun getScrollTimestamp(state: MutableState<Long>): Long = state.value

private fun setScrollTimestamp(state: MutableState<Long>, value: Long) {
    state.value = value
}

private fun isNoMoreCinePlusData(state: State<Boolean>): Boolean = state.value

private fun isLoadingMoreCategories(state: State<Boolean>): Boolean = state.value
