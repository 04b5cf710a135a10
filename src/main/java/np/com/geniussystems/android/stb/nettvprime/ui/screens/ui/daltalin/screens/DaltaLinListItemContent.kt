package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.layout.g
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.g0
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import domain.BannerItemDomain
import domain.ItemDomain
import np.com.geniussystems.android.stb.nettvprime.domain.model.DaltaLinCategoryDomain
import np.com.geniussystems.android.stb.nettvprime.domain.model.toContentItem
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinContentsList
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.ScreenState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinCategoriesViewModel

/**
 * Content lambda for a lazy list item. Every callback below reads the shared state objects when it
 * runs, not when this instance is built.
 */
internal class DaltaLinListItemContent(
    private val rowFocusRequesters: List<FocusRequester>,
    private val selectedRow: ScreenState,
    private val categories: List<DaltaLinCategoryDomain>,
    private val listState: LazyListState,
    private val scope: CoroutineScope,
    private val rowIndex: Int,
    private val onRetry: () -> Unit,
    private val viewModel: DaltaLinCategoriesViewModel,
    private val onPlaceholderClick: () -> Unit,
    private val onItemClick: (ItemDomain) -> Unit,
    private val onNavigationItem: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onNavigationAction: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onLanguageSelected: (String, String) -> Unit,
    private val groups: State<List<BannerItemDomain>>,
    private val pageIndex: MutableIntState,
    private val dismissedState: MutableState<Boolean>,
    private val expandedState: MutableState<Boolean>,
    private val focusRequestPending: g0,
    private val bannerActive: MutableState<Boolean>,
    private val rowIndices: SnapshotStateList<Int>,
    private val rowFocusRequesterLists: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    private val focusedRowIndex: MutableIntState,
    private val focusJob: MutableState<Job?>,
    private val selectedGenreByCategoryId: SnapshotStateMap<String, String>
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        renderCategoryItem(itemScope)
    }

    @Composable
    fun renderCategoryItem(itemScope: LazyItemScope) {
        // Reading groups, pageIndex, dismissedState and expandedState here subscribes this item to
        // them, so any change to one recomposes it.
        DaltaLinContentsList(
            groups = groups.value,
            rowFrs = rowFocusRequesters,
            selectedRowIndex = pageIndex.intValue,
            focusRequestPending = dismissedState.isDismissed(),
            isAllRowsLoaded = expandedState.isExpanded(),
            onRetry = { index ->
                resetSelection(focusRequestPending, pageIndex, index)
            },
            onListKeyHandling = { focusRequestPending.handleFocusRequest(bannerActive, dismissedState) },
            onFocusLeave = { },
            onRowFocusChange = {
                relayoutCategories(
                    selectedRow = selectedRow,
                    rowIndices = rowIndices,
                    categories = categories,
                    listState = listState,
                    scope = scope,
                    focusRequestPending = focusRequestPending,
                    rowFocusRequesterLists = rowFocusRequesterLists,
                    pageIndex = pageIndex,
                    focusedRowIndex = focusedRowIndex,
                    focusJob = focusJob,
                    rowIndex = rowIndex,
                    dismissedState = dismissedState
                )
            },
            onFetchMore = {
                reloadCategories(
                    onPlaceholderClick = onPlaceholderClick,
                    dismissedState = dismissedState,
                    rowIndices = rowIndices,
                    viewModel = viewModel,
                    selectedGenreByCategoryId = selectedGenreByCategoryId,
                    listState = listState,
                    pageIndex = pageIndex,
                    expandedState = expandedState,
                    focusedRowIndex = focusedRowIndex
                )
            },
            placeholderRow = onRetry,
            onTileClick = { selectedCategory ->
                bindBannerItem(
                    onNavigationItem = onNavigationItem,
                    rowIndices = rowIndices,
                    viewModel = viewModel,
                    selectedGenreByCategoryId = selectedGenreByCategoryId,
                    listState = listState,
                    pageIndex = pageIndex,
                    dismissedState = dismissedState,
                    focusedRowIndex = focusedRowIndex,
                    onItemClick = onItemClick,
                    onNavigationAction = onNavigationAction,
                    onLanguageSelected = onLanguageSelected,
                    bannerItem = selectedCategory,
                )
            },
            modifier = Modifier.g(),
        )
    }

    /**
     * The retried index from the list becomes the new page index only after any pending focus
     * request is cleared.
     */
    private fun resetSelection(
        focusRequestPending: g0,
        pageIndex: MutableIntState,
        index: Int
    ) {
        focusRequestPending.clearPendingFocus()
        pageIndex.setPageIndex(index)
    }

    private fun reloadCategories(
        onPlaceholderClick: () -> Unit,
        dismissedState: MutableState<Boolean>,
        rowIndices: SnapshotStateList<Int>,
        viewModel: DaltaLinCategoriesViewModel,
        selectedGenreByCategoryId: SnapshotStateMap<String, String>,
        listState: LazyListState,
        pageIndex: MutableIntState,
        expandedState: MutableState<Boolean>,
        focusedRowIndex: MutableIntState
    ) {
        // Cleared first, so isAllRowsLoaded is false when the list next composes after the reload.
        expandedState.setFlag(false)
        // Reload from the first row and mark the list as dismissed before notifying the caller
        refreshCategoriesForRow(
            rowIndices = rowIndices,
            viewModel = viewModel,
            selectedGenreByCategoryId = selectedGenreByCategoryId,
            listState = listState,
            pageIndex = pageIndex,
            isLoading = dismissedState,
            focusIndex = focusedRowIndex,
            scrollToIndex = 0,
            clearPendingFocus = true
        )
        dismissedState.setDismissed(true)
        onPlaceholderClick()
    }

    /**
     * The click dispatch gets the banner converted with toContentItem, while the content step
     * reads the banner fields directly. Missing images, genres, languages or rating become null
     * arguments, and so do empty genre or language lists.
     */
    private fun bindBannerItem(
        onNavigationItem: (DaltaLinBundleMastheadArgs) -> Unit,
        rowIndices: SnapshotStateList<Int>,
        viewModel: DaltaLinCategoriesViewModel,
        selectedGenreByCategoryId: SnapshotStateMap<String, String>,
        listState: LazyListState,
        pageIndex: MutableIntState,
        dismissedState: MutableState<Boolean>,
        focusedRowIndex: MutableIntState,
        onItemClick: (ItemDomain) -> Unit,
        onNavigationAction: (DaltaLinBundleMastheadArgs) -> Unit,
        onLanguageSelected: (String, String) -> Unit,
        bannerItem: BannerItemDomain
    ) {
        // Dispatch runs before render, in the same order as BannerItemClickHandler.
        dispatchItemClick(
            onItemClick = onItemClick,
            rowIndices = rowIndices,
            viewModel = viewModel,
            selectedGenreByCategoryId = selectedGenreByCategoryId,
            listState = listState,
            pageIndex = pageIndex,
            isLoading = dismissedState,
            focusIndex = focusedRowIndex,
            item = bannerItem.toContentItem()
        )
        renderCategoryContent(
            onNavigationItem = onNavigationItem,
            onNavigationAction = onNavigationAction,
            onLanguageSelected = onLanguageSelected,
            rowIndices = rowIndices,
            viewModel = viewModel,
            selectedGenreByCategoryId = selectedGenreByCategoryId,
            listState = listState,
            pageIndex = pageIndex,
            isLoading = dismissedState,
            focusIndex = focusedRowIndex,
            objectType = bannerItem.objectType,
            contentId = bannerItem.contentId,
            slug = bannerItem.slug,
            screenName = bannerItem.name,
            mastheadUrl = bannerItem.images?.mastheadLogo,
            horizontalPosterUrl = bannerItem.images?.backgroundImage,
            movieTitle = bannerItem.name,
            genre = bannerItem.genres?.firstOrNull(),
            language = bannerItem.languages?.firstOrNull(),
            description = bannerItem.description,
            rating = bannerItem.rated?.name,
            duration = bannerItem.releaseYear?.toString()
        )
    }

    // Ignored while the banner blocks focus; otherwise requests focus once and marks the list as dismissed
    private fun g0.handleFocusRequest(
        bannerActive: MutableState<Boolean>,
        dismissedState: MutableState<Boolean>
    ) {
        // While focus is blocked, the dismissed flag is left untouched too.
        if (bannerActive.isFocusBlocked()) return
        // Pending focus is cleared only on the first call after the list was not dismissed. Later
        // calls while already dismissed just write true again.
        if (!dismissedState.isDismissed()) {
            clearPendingFocus()
        }
        dismissedState.setDismissed(true)
    }

    /**
     * Passes this item's own rowIndex, so layout updates apply to the row this instance was built
     * for.
     */
    private fun relayoutCategories(
        selectedRow: ScreenState,
        rowIndices: SnapshotStateList<Int>,
        categories: List<DaltaLinCategoryDomain>,
        listState: LazyListState,
        scope: CoroutineScope,
        focusRequestPending: g0,
        rowFocusRequesterLists: SnapshotStateList<SnapshotStateList<FocusRequester>>,
        pageIndex: MutableIntState,
        focusedRowIndex: MutableIntState,
        focusJob: MutableState<Job?>,
        rowIndex: Int,
        dismissedState: MutableState<Boolean>
    ) {
        updateCategoryLayout(
            selectedRow = selectedRow,
            rowIndices = rowIndices,
            categories = categories,
            listState = listState,
            scope = scope,
            focusRequestPending = focusRequestPending,
            rowFocusRequesterLists = rowFocusRequesterLists,
            pageIndex = pageIndex,
            focusedRowIndex = focusedRowIndex,
            focusJob = focusJob,
            rowIndex = rowIndex,
            dismissedState = dismissedState
        )
    }
}
