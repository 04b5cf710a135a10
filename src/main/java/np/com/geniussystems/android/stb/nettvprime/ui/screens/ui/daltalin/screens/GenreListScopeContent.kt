/*
 * Builds the vertical lazy list for the browse-by-genre screen: an optional banner entry at the
 * top, one row for each genre category that has a row focus requester, and a skeleton entry at the
 * bottom while more items load. The class holds the screen's data, callbacks and mutable focus and
 * selection holders. Content remembers a LazyListScope lambda that passes all of these to
 * buildGenreItems. The banner is drawn by GenreListItemContent and the rows by
 * BrowseByGenreItemRenderer, and both get the same holder instances, so a write made through one
 * is seen by the other and by the caller that owns them.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import domain.BannerItemDomain
import domain.CategoryDomain
import domain.ItemDomain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.ScreenState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinBrowseByGenreViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.shs
/**
 * Takes data, callbacks and shared state and passes them on without storing anything of its own.
 * The MutableState, MutableIntState, MutableLongState, SnapshotStateList and SnapshotStateMap
 * fields are handed to the renderers as the same references. isBannerLoading, onTrailerRequest,
 * onTrailerError, genreFocusRequesters and activeGenreIndex go only to the row renderer, not to
 * the banner.
 */
internal class GenreListScopeContent(
    private val listState: LazyListState,
    private val bannerItems: State<List<BannerItemDomain>>,
    private val bannerFocusRequesters: List<FocusRequester>,
    private val screenState: ScreenState,
    private val categories: List<CategoryDomain>,
    private val scope: CoroutineScope,
    private val categoryCount: Int,
    private val onLoadMore: () -> Unit,
    private val viewModel: DaltaLinBrowseByGenreViewModel,
    private val onRetry: () -> Unit,
    private val onItemClick: (ItemDomain) -> Unit,
    private val onGenreClick: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onBannerClick: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onGenreSelected: (String, String) -> Unit,
    private val genreCategories: List<CategoryDomain>,
    private val genreFocusRequesters: List<FocusRequester>,
    private val isBannerLoading: State<Boolean>,
    private val isLoadingMore: State<Boolean>,
    private val onTrailerRequest: (String, String, String, String, String) -> Unit,
    private val onTrailerError: (String, String, String, String) -> Unit,
    private val rowFocusRequesters: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    private val activeRowIndex: MutableIntState,
    private val cardsFocusEnabled: MutableState<Boolean>,
    private val bannerFocusEnabled: MutableState<Boolean>,
    private val focusRequest: MutableLongState,
    private val pendingFocusRestore: MutableState<Boolean>,
    private val selectedIndices: SnapshotStateList<Int>,
    private val focusedColumn: MutableIntState,
    private val pendingRestoreJob: MutableState<Job?>,
    private val selectedGenreByCategoryId: SnapshotStateMap<Int, String>,
    private val activeGenreIndex: MutableIntState
) {
    // buildGenreItems takes every input as a parameter instead of reading the class fields. This
    // way the lambda remembered in Content calls it with the values it captured when that lambda
    // was created.
    private companion object {
        /**
         * Emits list items in a fixed order: banner, genre rows, then the skeleton. That order
         * sets their positions in the list. For example, with a banner, 3 rows and loading in
         * progress, the list holds 5 items: the banner at 0, the rows at 1 to 3 and the skeleton
         * at 4. Without a banner, the rows start at 0.
         */
        fun buildGenreItems(
            lazyListScope: LazyListScope,
            genreCategories: List<CategoryDomain>,
            selectedIndices: SnapshotStateList<Int>,
            bannerItems: State<List<BannerItemDomain>>,
            bannerFocusRequesters: List<FocusRequester>,
            screenState: ScreenState,
            categories: List<CategoryDomain>,
            listState: LazyListState,
            scope: CoroutineScope,
            categoryCount: Int,
            onLoadMore: () -> Unit,
            viewModel: DaltaLinBrowseByGenreViewModel,
            onRetry: () -> Unit,
            onItemClick: (ItemDomain) -> Unit,
            onGenreClick: (DaltaLinBundleMastheadArgs) -> Unit,
            onBannerClick: (DaltaLinBundleMastheadArgs) -> Unit,
            onGenreSelected: (String, String) -> Unit,
            isBannerLoading: State<Boolean>,
            isLoadingMore: State<Boolean>,
            onTrailerRequest: (String, String, String, String, String) -> Unit,
            onTrailerError: (String, String, String, String) -> Unit,
            rowFocusRequesters: SnapshotStateList<SnapshotStateList<FocusRequester>>,
            activeRowIndex: MutableIntState,
            cardsFocusEnabled: MutableState<Boolean>,
            bannerFocusEnabled: MutableState<Boolean>,
            focusedColumn: MutableIntState,
            focusRequest: MutableLongState,
            pendingFocusRestore: MutableState<Boolean>,
            pendingRestoreJob: MutableState<Job?>,
            selectedGenreByCategoryId: SnapshotStateMap<Int, String>,
            genreFocusRequesters: List<FocusRequester>,
            activeGenreIndex: MutableIntState
        ) {
            // The banner list is read once per build. When it is empty, no banner slot is emitted,
            // and the first genre row becomes the first list item.
            val bannerItemsList = bannerItems.value
            if (bannerItemsList.isNotEmpty()) {
                // The holders go by position, in the order the banner item's constructor takes
                // them.
                val bannerContent = GenreListItemContent(
                    bannerFocusRequesters,
                    screenState,
                    categories,
                    listState,
                    scope,
                    categoryCount,
                    onLoadMore,
                    viewModel,
                    onRetry,
                    onItemClick,
                    onGenreClick,
                    onBannerClick,
                    onGenreSelected,
                    bannerItems,
                    activeRowIndex,
                    cardsFocusEnabled,
                    bannerFocusEnabled,
                    focusRequest,
                    pendingFocusRestore,
                    selectedIndices,
                    rowFocusRequesters,
                    focusedColumn,
                    pendingRestoreJob,
                    selectedGenreByCategoryId
                )
                // A fixed string key keeps the banner's identity stable across rebuilds, so the
                // lazy list can keep its state while the rows below change.
                lazyListScope.item(key = "sony_liv_genre_banner", contentType = null) { bannerContent() }
            }

            // Only as many category rows as there are row focus requesters
            val genreRows = genreCategories.take(rowFocusRequesters.size)
            // Keys must be unique within the list. Putting the index first keeps two rows with the
            // same category distinct. For example, index 2, id 15 and slug "drama" give
            // "2-15-drama". Because of the take above, each index here is below
            // rowFocusRequesters.size: with 5 genre categories and 3 requesters, only indices 0 to
            // 2 are emitted.
            // The row renderer takes the holders by position as well.
            val rowRenderer = BrowseByGenreItemRenderer(
                genreRows,
                rowFocusRequesters,
                selectedIndices,
                selectedGenreByCategoryId,
                genreFocusRequesters,
                screenState,
                categories,
                bannerItems,
                isBannerLoading,
                isLoadingMore,
                listState,
                bannerFocusRequesters,
                scope,
                categoryCount,
                viewModel,
                onLoadMore,
                onRetry,
                onItemClick,
                onGenreClick,
                onBannerClick,
                onGenreSelected,
                onTrailerRequest,
                onTrailerError,
                focusedColumn,
                bannerFocusEnabled,
                cardsFocusEnabled,
                focusRequest,
                pendingFocusRestore,
                activeRowIndex,
                activeGenreIndex,
                pendingRestoreJob
            )
            // Each row's content calls the renderer with the item scope and the row index. The
            // renderer was built with genreRows, so the index it gets always falls inside that
            // list.
            lazyListScope.items(
                count = genreRows.size,
                key = { index ->
                    val category = genreRows[index]
                    "$index-${category.id}-${category.slug}"
                },
                contentType = { null },
                itemContent = { index -> rowRenderer(this, index) }
            )

            // The skeleton is added after the last genre row only while isLoadingMore is true.
            // Once it turns false, the next build leaves the skeleton out. Its fixed key means the
            // same entry is reused whenever loading starts again.
            if (isLoadingMore.value) {
                lazyListScope.item(
                    key = "sony_liv_genre_pagination_skeleton",
                    contentType = null,
                    content = DaltaLinBrowseByGenreComposables.gridItemSkeletonLambda
                )
            }
        }
    }

    // The list content is rebuilt only when one of these inputs changes. The focus and selection
    // holders (selectedIndices, rowFocusRequesters, activeRowIndex and the rest) are not keys: if
    // only one of those is passed as a new instance, the remembered content keeps the one it
    // captured earlier.
    @Composable
    fun Content() {
        val modifier = Modifier.fillMaxWidth()
        // spacedBy puts the gap only between adjacent items, not before the first or after the
        // last. The bottom content padding below then adds room after the final row or the
        // skeleton.
        val verticalArrangement = Arrangement.spacedBy(shs(48))
        val contentPadding = PaddingValues(bottom = shs(100))
        // The keys compare the State holders themselves, not their current values. A change in
        // bannerItems.value, isBannerLoading.value or isLoadingMore.value alone does not produce a
        // new lambda. Those values are read each time the lambda runs. A new lambda comes from
        // passing a new callback, list, scope or state instance.
        val content = remember(
            bannerItems, bannerFocusRequesters, screenState, categories, listState, scope, categoryCount,
            onLoadMore, viewModel, onRetry, onItemClick, onGenreClick, onBannerClick, onGenreSelected,
            genreCategories, genreFocusRequesters, isBannerLoading, isLoadingMore, onTrailerRequest, onTrailerError
        ) {
            { lazyListScope: LazyListScope ->
                buildGenreItems(
                    lazyListScope = lazyListScope,
                    genreCategories = genreCategories,
                    selectedIndices = selectedIndices,
                    bannerItems = bannerItems,
                    bannerFocusRequesters = bannerFocusRequesters,
                    screenState = screenState,
                    categories = categories,
                    listState = listState,
                    scope = scope,
                    categoryCount = categoryCount,
                    onLoadMore = onLoadMore,
                    viewModel = viewModel,
                    onRetry = onRetry,
                    onItemClick = onItemClick,
                    onGenreClick = onGenreClick,
                    onBannerClick = onBannerClick,
                    onGenreSelected = onGenreSelected,
                    isBannerLoading = isBannerLoading,
                    isLoadingMore = isLoadingMore,
                    onTrailerRequest = onTrailerRequest,
                    onTrailerError = onTrailerError,
                    rowFocusRequesters = rowFocusRequesters,
                    activeRowIndex = activeRowIndex,
                    cardsFocusEnabled = cardsFocusEnabled,
                    bannerFocusEnabled = bannerFocusEnabled,
                    focusedColumn = focusedColumn,
                    focusRequest = focusRequest,
                    pendingFocusRestore = pendingFocusRestore,
                    pendingRestoreJob = pendingRestoreJob,
                    selectedGenreByCategoryId = selectedGenreByCategoryId,
                    genreFocusRequesters = genreFocusRequesters,
                    activeGenreIndex = activeGenreIndex
                )
            }
        }
        // The shared listState is used here and is also passed to both renderers, so they all see
        // the same scroll position. Content is the remembered lambda, which LazyColumn runs to lay
        // out the banner, rows and skeleton.
        LazyColumn(
            modifier = modifier,
            state = listState,
            contentPadding = contentPadding,
            verticalArrangement = verticalArrangement,
            content = content
        )
    }

    // The composable lambda entry point.
    @Composable
    operator fun invoke() {
        // This calls Content with no changes, so invoking the object and calling Content render
        // the same list.
        Content()
    }
}
