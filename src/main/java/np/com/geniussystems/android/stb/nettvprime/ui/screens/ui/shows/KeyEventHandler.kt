/*
 * Drives vertical D-pad navigation across category rows. On key-down, Down and Up move the active
 * row by one, debounced by scrollDebounceMs, store it in the shared index states, and try to focus
 * that row, scrolling the list if focusing fails. Moving down also grows the count of displayed
 * rows and asks the view model for another page near the end. Back and Left hand focus to the
 * CinePlus view model, and every other key-down is reported as handled.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.shows

import android.view.KeyEvent
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import domain.Category
import kotlin.jvm.functions.Function1
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.ShowsViewModel

internal class KeyEventHandler(
    private val categories: List<Category>,
    private val scrollDebounceMs: Long,
    private val layoutScope: BoxScope,
    private val prefetchThreshold: Int,
    private val rowsPerLoad: Int,
    private val rows: List<Category>,
    private val showsViewModel: ShowsViewModel,
    private val cinePlusViewModel: CinePlusViewModel,
    private val activeRowIndex: MutableIntState,
    private val scrollTimestamp: MutableState<Long>,
    private val lastActiveRow: MutableIntState,
    private val rowFocusRequesters: List<FocusRequester>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val displayedRowCount: MutableIntState,
    private val noMoreData: State<Boolean>,
    private val isLoadingMore: State<Boolean>
) : Function1<ComposeKeyEvent, Boolean> {
    private fun onKey(keyEvent: KeyEvent): Boolean {
        // Key-up and other event types return false, so they are left for other handlers.
        if (ComposeKeyEvent(keyEvent).type != KeyEventType.KeyDown) {
            return false
        }

        return when {
            // At the last row this test fails and Down falls to the final branch, which consumes
            // it without moving: with 5 categories, Down from row 4 does nothing.
            ComposeKeyEvent(keyEvent).key == Key.DirectionDown && readActiveRowIndex(activeRowIndex) < categories.size - 1 -> {
                val currentTime = System.currentTimeMillis()
                // A press within scrollDebounceMs of the last accepted move is consumed but
                // ignored: with 300 ms, a press at 1200 after a move at 1000 is dropped. The
                // timestamp changes only when a move is accepted.
                if (currentTime - readScrollTimestamp(scrollTimestamp) < scrollDebounceMs) {
                    true
                } else {
                    writeScrollTimestamp(scrollTimestamp, currentTime)
                    writeActiveRowIndex(activeRowIndex, readActiveRowIndex(activeRowIndex) + 1)
                    writeLastActiveRow(lastActiveRow, readActiveRowIndex(activeRowIndex))
                    writeLastActiveRow(lastActiveRow, readActiveRowIndex(activeRowIndex))

                    // runCatching catches any exception from the list lookup or requestFocus, such
                    // as a missing or unattached requester, and scrolling the list to the row is
                    // used instead.
                    runCatching {
                        rowFocusRequesters[readActiveRowIndex(activeRowIndex)].requestFocus()
                    }.onFailure {
                        scope.launch {
                            listState.scrollToItem(readActiveRowIndex(activeRowIndex))
                        }
                    }

                    // LAZY LOADING: Load more rows when reaching threshold
                    if (readActiveRowIndex(activeRowIndex) >= readDisplayedRowCount(displayedRowCount) - prefetchThreshold) {
                        // Rows are revealed rowsPerLoad at a time once the active row is within
                        // prefetchThreshold of the displayed count, capped at rows.size. With 10
                        // shown, a threshold of 3 and 5 per load, reaching row 7 raises the count
                        // to 15, or to 12 if rows has 12.
                        val previousCount = readDisplayedRowCount(displayedRowCount)
                        writeDisplayedRowCount(displayedRowCount, (readDisplayedRowCount(displayedRowCount) + rowsPerLoad).coerceAtMost(rows.size))
                        // The message is built but not written anywhere.
                        "Shows: loading more rows: " +
                                "$previousCount -> ${readDisplayedRowCount(displayedRowCount)} " +
                                "(total: ${rows.size}, activeRow: ${readActiveRowIndex(activeRowIndex)})"
                    }

                    // Pagination: Load next page when approaching end of current data
                    if (!readNoMoreData(noMoreData) && !readIsLoadingMore(isLoadingMore) &&
                        readActiveRowIndex(activeRowIndex) >= rows.lastIndex - prefetchThreshold) {
                        // Requested only while more data exists and no load is running. With 20
                        // rows and a threshold of 3, this starts from row 16, and presses during a
                        // load send no second request.
                        showsViewModel.loadMoreShowsCategories()
                    }

                    true
                }
            }

            ComposeKeyEvent(keyEvent).key == Key.DirectionUp -> {
                val currentTime = System.currentTimeMillis()
                if (currentTime - readScrollTimestamp(scrollTimestamp) < scrollDebounceMs) {
                    true
                } else {
                    writeScrollTimestamp(scrollTimestamp, currentTime)
                    // Up refreshes the timestamp even at row 0, where nothing moves.
                    if (readActiveRowIndex(activeRowIndex) > 0) {
                        writeActiveRowIndex(activeRowIndex, readActiveRowIndex(activeRowIndex) - 1)
                        writeLastActiveRow(lastActiveRow, readActiveRowIndex(activeRowIndex))
                        writeLastActiveRow(lastActiveRow, readActiveRowIndex(activeRowIndex))

                        runCatching {
                            rowFocusRequesters[readActiveRowIndex(activeRowIndex)].requestFocus()
                        }.onFailure {
                            scope.launch {
                                listState.scrollToItem(readActiveRowIndex(activeRowIndex))
                            }
                        }
                    }

                    true
                }
            }

            ComposeKeyEvent(keyEvent).key == Key.Back || ComposeKeyEvent(keyEvent).key == Key.DirectionLeft -> {
                cinePlusViewModel.requestFocus()
                true
            }

            else -> true
        }
    }

    /**
     * Unwraps the platform KeyEvent, and onKey wraps it again to read its type and key.
     */
    override fun invoke(p: ComposeKeyEvent): Boolean {
        return onKey(p.nativeKeyEvent)
    }
}

/**
 * File-private accessors over Compose state, so writes notify readers and trigger recomposition.
 */
private fun readActiveRowIndex(state: MutableIntState): Int = state.intValue

private fun writeActiveRowIndex(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun writeLastActiveRow(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun readDisplayedRowCount(state: MutableIntState): Int = state.intValue

private fun writeDisplayedRowCount(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun readScrollTimestamp(state: MutableState<Long>): Long = state.value

private fun writeScrollTimestamp(state: MutableState<Long>, value: Long) {
    state.value = value
}

private fun readNoMoreData(state: State<Boolean>): Boolean = state.value

private fun readIsLoadingMore(state: State<Boolean>): Boolean = state.value
