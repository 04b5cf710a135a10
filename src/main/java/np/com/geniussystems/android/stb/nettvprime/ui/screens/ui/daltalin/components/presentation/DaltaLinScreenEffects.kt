package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import domain.CategoryDomain
import kotlinx.coroutines.flow.distinctUntilChanged
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.LevelIndex.clampToRange

/**
 * Handles infinite scroll by detecting when the last visible item is near the end of the list.
 *
 * @param listState The state of the LazyList.
 * @param allDisplayCategoriesSize Full displayed row count; nothing is observed while it is 0.
 * @param bannerLazySlotCount Number of lazy list slots placed before the category rows; shifts category index math.
 * @param visibleCategoriesSize Number of category rows currently rendered.
 * @param rowLoadMoreThreshold How many rows before the last one loading more is triggered.
 */
@Composable
fun HandlePaginationScrollEffect(
    listState: LazyListState,
    noMoreData: Boolean,
    isLoadingMore: Boolean,
    allDisplayCategoriesSize: Int,
    bannerLazySlotCount: Int,
    visibleCategoriesSize: Int,
    rowLoadMoreThreshold: Int,
    tag: String,
    enableApiLoadMore: Boolean = true,
    onLoadMore: () -> Unit
) {
    // The keys restart the collector whenever a flag or size changes, so the values read inside
    // collect are always the current ones.
    LaunchedEffect(
        listState, noMoreData, isLoadingMore, allDisplayCategoriesSize, bannerLazySlotCount,
        visibleCategoriesSize
    ) {
        // With no rows, no collector starts; it starts once the size turns non-zero, since the
        // size is a key.
        if (allDisplayCategoriesSize == 0) return@LaunchedEffect
        snapshotFlow {
            // -1 stands for no visible items and is skipped below.
            listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
        }.distinctUntilChanged()
            .collect { lastVisibleIndex ->
                if (lastVisibleIndex < 0) return@collect
                // For example, 1 banner slot and 10 rows give a last category index of 10; a
                // threshold of 3 then triggers at index 7.
                val lastCategoryIndex =
                    bannerLazySlotCount + visibleCategoriesSize - 1
                val triggerIndex =
                    (lastCategoryIndex - rowLoadMoreThreshold)

                // onLoadMore runs for every emitted index at or past the trigger until a key
                // change restarts the effect.
                if (!noMoreData &&
                    !isLoadingMore &&
                    lastVisibleIndex >= triggerIndex &&
                    enableApiLoadMore
                ) {
                    onLoadMore()
                }
            }
    }
}

/**
 * Evaluates the DaltaLin category data and error state whenever they change.
 */
@Composable
fun LogDaltaLinDataEffect(
    tag: String,
    isLoading: Boolean,
    categories: List<CategoryDomain>?,
    isDaltaLinError: Boolean,
    apiErrorMessage: ErrorMessage?,
) {
    LaunchedEffect(isLoading, categories, isDaltaLinError, apiErrorMessage) {
        // Skip while the first load is pending; once categories exist, a reload still evaluates
        // them.
        if (isLoading && categories == null) return@LaunchedEffect

        if (isDaltaLinError) {
            "Sony Liv error: ${apiErrorMessage?.errorMessage ?: ""}"

        } else if (categories != null) {
            categories.forEach { category ->
                category.childrens.size
            }
            categories.forEach { }
        }
    }
}

/**
 * Keeps FocusRequester grid in sync only with rows that render ([categoriesWithChildren]).
 */
@Composable
fun HandleFocusGridSyncEffect(
    categories: List<CategoryDomain>?,
    focusRequesterGrid: SnapshotStateList<SnapshotStateList<FocusRequester>>
) {
    LaunchedEffect(categories) {
        // Only categories with children count, so grid row i matches rendered row i.
        val visibleCategories = categories.categoriesWithChildren()
        if (visibleCategories.isEmpty()) {
            focusRequesterGrid.clear()
            return@LaunchedEffect
        }

        val targetSize = visibleCategories.size

        while (focusRequesterGrid.size < targetSize) {
            val category = visibleCategories[focusRequesterGrid.size]
            focusRequesterGrid.add(
                mutableStateListOf<FocusRequester>().apply {
                    repeat(clampToRange(category.childrens.size)) {
                        add(FocusRequester())
                    }
                }
            )
        }

        // Trim from the end so the kept rows keep their FocusRequesters.
        while (focusRequesterGrid.size > targetSize) {
            focusRequesterGrid.removeAt(focusRequesterGrid.lastIndex)
        }

        // Kept rows may now match categories with other child counts, so each is resized at its
        // tail and its leading requesters stay attached.
        for (i in 0 until targetSize) {
            val category = visibleCategories[i]
            val requiredSize = clampToRange(category.childrens.size)
            val itemRow = focusRequesterGrid[i].apply {
                while (size < requiredSize) {
                    add(FocusRequester())
                }
                while (size > requiredSize) {
                    removeAt(lastIndex)
                }
            }
        }
    }
}

/**
 * Returns only the categories that have at least one child; a null list counts as empty.
 */
fun List<CategoryDomain>?.categoriesWithChildren(): List<CategoryDomain> =
    (this ?: emptyList()).filter { it.childrens.isNotEmpty() }
