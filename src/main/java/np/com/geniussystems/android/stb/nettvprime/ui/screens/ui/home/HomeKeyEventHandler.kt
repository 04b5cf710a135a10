package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home

import android.view.KeyEvent
import androidx.compose.foundation.layout.e_2
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import domain.Category
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import m0.a_2
import m0.b_2
import m0.c_2
import m0.d_2
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel

/**
 * Moves the active row forward or back on key presses, throttled by debounceMillis, and asks for
 * more categories near the end of the list.
 */
internal class HomeKeyEventHandler(
    private val categories: List<Category>,
    private val debounceMillis: Long,
    private val layoutScope: e_2,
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
) : (b_2) -> Boolean {

    /**
     * Always returns true, so every event is reported as handled, whether or not it changed
     * anything.
     */
    fun onKeyEvent(keyEvent: KeyEvent): Boolean {
        // Only events that pass this check can move rows; all others are still consumed.
        return if (c_2.e(d_2.b(keyEvent), c_2.a.a())) {
            val now = System.currentTimeMillis()
            when {
                // Advances only while a further category exists; on the last row this key has no
                // effect.
                a_2.p(d_2.a(keyEvent), a_2.b.c()) && getActiveRowIndex(activeRowIndex) < categories.size - 1 -> {
                    // Swallow key repeats that arrive within the debounce window
                    if (now - getScrollTimestamp(scrollTimestamp) < debounceMillis) return true
                    // The timestamp is set before moving, so a further press within debounceMillis
                    // is dropped.
                    setScrollTimestamp(scrollTimestamp, now)
                    setActiveRowIndex(activeRowIndex, getActiveRowIndex(activeRowIndex) + 1)
                    // lastActiveIndex is kept equal to the new active row.
                    setLastActiveIndex(lastActiveIndex, getActiveRowIndex(activeRowIndex))
                    val result = runCatching {
                        focusRequesters.getOrNull(getActiveRowIndex(activeRowIndex))
                            ?.f()
                            ?: throw IllegalStateException("Missing focus requester for row ${getActiveRowIndex(activeRowIndex)}")
                    }
                    // The row is not composed yet, so bring it into view instead
                    if (result.isFailure) {
                        scope.launch { listState.K(getActiveRowIndex(activeRowIndex)) }
                    }

                    // With 10 categories and preloadOffset 2, reaching row 7 or later loads more,
                    // unless all data is in or a load is already running.
                    if (!isNoMoreCinePlusData(noMoreDataState) && !isLoadingMoreCategories(loadingCategoriesState) &&
                        getActiveRowIndex(activeRowIndex) >= categories.lastIndex - preloadOffset
                    ) {
                        viewModel.loadMoreCategories()
                    }
                }

                a_2.p(d_2.a(keyEvent), a_2.b.f()) -> {
                    // Unlike the forward key, the timestamp is set even on row 0, so presses at
                    // the top also restart the debounce window.
                    if (now - getScrollTimestamp(scrollTimestamp) < debounceMillis) return true
                    setScrollTimestamp(scrollTimestamp, now)
                    if (getActiveRowIndex(activeRowIndex) > 0) {
                        setActiveRowIndex(activeRowIndex, getActiveRowIndex(activeRowIndex) - 1)
                        setLastActiveIndex(lastActiveIndex, getActiveRowIndex(activeRowIndex))
                        val result = runCatching {
                            focusRequesters.getOrNull(getActiveRowIndex(activeRowIndex))
                                ?.f()
                                ?: throw IllegalStateException("Missing focus requester for row ${getActiveRowIndex(activeRowIndex)}")
                        }
                        if (result.isFailure) {
                            scope.launch { listState.K(getActiveRowIndex(activeRowIndex)) }
                        }
                    }
                }

                // Either key hands focus to the view model, with no debounce.
                a_2.p(d_2.a(keyEvent), a_2.b.d()) || a_2.p(
                    d_2.a(
                        keyEvent
                    ), a_2.b.a()
                ) -> {
                    viewModel.requestFocus()
                }
            }
            true
        } else true
    }

    override fun invoke(p1: b_2) = onKeyEvent(p1.f())
}
