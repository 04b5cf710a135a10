/*
 * Drives D-pad focus on a screen that has a banner row above paged category rows. initializeFocus
 * and moveFocus update the shared ScreenState (active row, banner flag and the saved column for
 * each row). They then pass control to navigateToRowAndFocus or navigateToBannerFocus, which
 * cancel the previous focus job, scroll the LazyListState, yield and request focus. Callers should
 * keep the returned Job and pass it back as currentFocusJob on the next call, so that only the
 * newest focus request runs. moveFocus also works out the new visible row count and calls
 * onLoadMore when focus nears the end of the loaded rows.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import domain.CategoryDomain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.LevelIndex.previousClamped

private val focusEasing = CubicBezierEasing(0f, 0f, 0.2f, 1f)

/**
 * Pads with zeros until index is valid, so the indexed write that follows cannot go past the end;
 * size 2 with index 4 adds three zeros, giving size 5.
 */
private fun SnapshotStateList<Int>.ensureSize(index: Int) {
    while (this.size <= index) this.add(0)
}

/**
 * Initializes focus on the first category row, restoring its saved column.
 */
internal fun initializeFocus(
    state: ScreenState,
    allDisplayCategories: List<CategoryDomain>,
    listState: LazyListState,
    coroutineScope: CoroutineScope,
    currentFocusJob: Job?,
    lazyListIndexForCategoryRow: (Int) -> Int,
    tag: String,
): Job? {
    // With no categories there is no row to focus, so the existing job is returned unchanged.
    if (allDisplayCategories.isEmpty()) return currentFocusJob
    state.isBannerRowActive = false
    // Row 0's saved column defaults to 0 and is clamped to the upper bound that previousClamped
    // gives for the row's child count.
    val initialColumn =
        state.rowFocusedColumns.getOrElse(0) { 0 }
            .coerceIn(0, previousClamped(allDisplayCategories[0].childrens.size))
    // The list must reach index 0 before the indexed write, because SnapshotStateList.set throws
    // on an index past the end.
    state.rowFocusedColumns.ensureSize(0)
    state.rowFocusedColumns[0] = initialColumn
    state.activeRowIndex = 0
    return navigateToRowAndFocus(
        state,
        listState,
        coroutineScope,
        currentFocusJob,
        0,
        initialColumn,
        true,
        lazyListIndexForCategoryRow,
    )
}

/**
 * Handles all focus navigation: D-pad Up from Row 0 to the banner,
 * D-pad Up/Down through category rows, visible-count growth and paging.
 */
internal fun moveFocus(
    state: ScreenState,
    currentIndex: Int,
    delta: Int,
    allDisplayCategories: List<CategoryDomain>,
    bannerItemsSize: Int,
    isLoading: Boolean,
    isEndReached: Boolean,
    visibleCount: Int,
    loadMoreThreshold: Int,
    pageSize: Int,
    nextPage: Int,
    listState: LazyListState,
    bannerFocusRequesters: List<FocusRequester>,
    coroutineScope: CoroutineScope,
    currentFocusJob: Job?,
    lazyListIndexForCategoryRow: (Int) -> Int,
    onLoadMore: (Int) -> Unit,
    tag: String,
): Pair<Job?, Int> {
    // Unless cardsFocusEnabled is set, focus stays put and the visible count is returned
    // unchanged.
    if (!state.cardsFocusEnabled) return Pair(currentFocusJob, visibleCount)

    // Row 0 -> Banner: move focus up from row 0 to the banner.
    if (delta < 0 && currentIndex == 0 && bannerItemsSize > 0) {
        state.isBannerRowActive = true

        // The earlier check guarantees at least one banner item, so this range is never empty.
        // focusedBannerColumn 7 with 5 items gives 4.
        val targetColumn = state.focusedBannerColumn.coerceIn(0, bannerItemsSize - 1)
        // Storing the clamped value means the next trip to the banner starts from a valid column.
        state.focusedBannerColumn = targetColumn
        val requestFocusJob = navigateToBannerFocus(
            state,
            listState,
            bannerItemsSize,
            bannerFocusRequesters,
            coroutineScope,
            currentFocusJob,
            targetColumn,
        )
        // Going to the banner leaves the visible row count unchanged.
        return Pair(requestFocusJob, visibleCount)
    }

    val targetIndex = currentIndex + delta
    var newVisibleCount = visibleCount

    // Pressing down past the last loaded row still asks for the next page if the current row is
    // near the end; with 10 rows and threshold 3, currentIndex 9 passes the check because 9 >= 9 -
    // 3.
    if (delta > 0 &&
        (targetIndex < 0 || targetIndex >= allDisplayCategories.size)
    ) {
        val isNearEnd = currentIndex >= allDisplayCategories.lastIndex - loadMoreThreshold
        if (isNearEnd && !isLoading && !isEndReached) {
            onLoadMore(nextPage)
        }
    }

    // An out-of-range target keeps both focus and the count, so a page requested just above can
    // only be reached on a later press.
    if (targetIndex < 0 || targetIndex >= allDisplayCategories.size) {
        return Pair(currentFocusJob, visibleCount)
    }

    // Category rows only.
    val savedCol = state.rowFocusedColumns.getOrElse(targetIndex) { 0 }
        .coerceIn(0, previousClamped(allDisplayCategories[targetIndex].childrens.size))
    state.activeRowIndex = targetIndex
    state.rowFocusedColumns.ensureSize(targetIndex)
    state.rowFocusedColumns[targetIndex] = savedCol

    // Focus moving beyond the visible rows reveals up to the target; visibleCount 5 and
    // targetIndex 5 give 6, capped at the list size.
    if (targetIndex >= newVisibleCount) {
        newVisibleCount = (targetIndex + 1).coerceAtMost(allDisplayCategories.size)
    }

    // Moving down near the visible edge reveals another page; with size 30, count 6, threshold 2
    // and pageSize 10, target 5 >= 4 gives 16.
    if (delta > 0 && targetIndex >= newVisibleCount - loadMoreThreshold) {
        newVisibleCount = (newVisibleCount + pageSize).coerceAtMost(allDisplayCategories.size)
    }

    // With 20 rows and threshold 3, a target of 17 or more triggers a load unless one is running
    // or the end has been reached.
    val isNearEndDown = targetIndex >= allDisplayCategories.size - loadMoreThreshold
    if (delta > 0 && isNearEndDown && !isLoading && !isEndReached) {
        onLoadMore(nextPage)
    }

    val requestFocusJob = navigateToRowAndFocus(
        state,
        listState,
        coroutineScope,
        currentFocusJob,
        targetIndex,
        savedCol,
        true,
        lazyListIndexForCategoryRow,
    )
    return Pair(requestFocusJob, newVisibleCount)
}

/**
 * Scrolls the banner into view if needed and focuses the given banner column.
 */
internal fun navigateToBannerFocus(
    state: ScreenState,
    listState: LazyListState,
    bannerItemsSize: Int,
    bannerFocusRequesters: List<FocusRequester>,
    coroutineScope: CoroutineScope,
    currentFocusJob: Job?,
    columnIndex: Int,
): Job? {
    if (bannerItemsSize == 0) return currentFocusJob

    // Cancelling stops a stale scroll or focus request from an earlier press from landing after
    // this one.
    currentFocusJob?.cancel()
    return coroutineScope.launch {
        // Scrolls only when lazy item 0 is not among the visible items.
        if (listState.layoutInfo.visibleItemsInfo.none { it.index == 0 }) {
            listState.animateScrollToItem(0)
        }

        val targetColumn = columnIndex.coerceIn(0, bannerItemsSize - 1)

        // Yield once so the banner recomposes before requesting focus.
        yield()
        // getOrNull skips a missing requester, and runCatching discards any exception that
        // requestFocus throws, such as one for a requester that is not yet attached.
        kotlin.runCatching { bannerFocusRequesters.getOrNull(targetColumn)?.requestFocus() }
    }
}

/**
 * Navigates to a category row by rowIndex and focuses the specified column.
 */
internal fun navigateToRowAndFocus(
    state: ScreenState,
    listState: LazyListState,
    coroutineScope: CoroutineScope,
    currentFocusJob: Job?,
    rowIndex: Int,
    columnIndex: Int,
    animateScroll: Boolean,
    lazyListIndexForCategoryRow: (Int) -> Int,
): Job? {
    // The flag is cleared at once, before the launched scroll runs.
    state.isBannerRowActive = false

    currentFocusJob?.cancel()
    return coroutineScope.launch {
        // The callback maps the category row number to its position in the lazy list.
        val lazyIndex = lazyListIndexForCategoryRow(rowIndex)

        // When animateScroll is false, the scroll is skipped and focus is requested straight away.
        var needScroll = animateScroll

        if (needScroll) {
            listState.animateScrollToItem(lazyIndex)
        }

        // Yield so compose/scroll updates settle before requesting focus.
        yield()

        // A row or column with no requester leaves focus where it is.
        kotlin.runCatching {
            val target = state.rowFocusRequesters
                .getOrNull(rowIndex)
                ?.getOrNull(columnIndex)
            target?.requestFocus()
        }
    }
}
