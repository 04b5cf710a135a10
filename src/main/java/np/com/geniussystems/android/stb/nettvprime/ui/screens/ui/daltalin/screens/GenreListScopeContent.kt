package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.e_2
import androidx.compose.ui.focus.FocusRequester

import domain.BannerItemDomain
import domain.CategoryDomain
import domain.ItemDomain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.w0_2

import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.ScreenState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinBrowseByGenreViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.shs
/**
 * Composable body that lays out the genre screen as one LazyColumn: an optional banner, then the
 * genre rows, then an optional pagination skeleton.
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
    private val pendingRestoreJob: MutableState<w0_2?>,
    private val selectedGenreByCategoryId: SnapshotStateMap<Int, String>,
    private val activeGenreIndex: MutableIntState
) : (Composer, Int) -> Unit {
    private companion object {
        /**
         * Adds items in a fixed order: banner first, genre rows next, skeleton last. The banner
         * and skeleton are each added only when their condition holds, so a row's position in the
         * list moves by one depending on whether the banner is present.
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
            pendingRestoreJob: MutableState<w0_2?>,
            selectedGenreByCategoryId: SnapshotStateMap<Int, String>,
            genreFocusRequesters: List<FocusRequester>,
            activeGenreIndex: MutableIntState
        ) {
            // The banner item is added only for a non-empty banner list. Its constant key lets the
            // list keep the banner's item state across rebuilds.
            val bannerItemsList = getBannerItemsShared(bannerItems)
            if (bannerItemsList.isNotEmpty()) {
                lazyListScope.item(
                    key = "sony_liv_genre_banner",
                    contentType = null,
                    content = composableLambdaInstance(
                        1145280141,
                        true,
                        GenreListItemContent(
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
                            bannerItems = bannerItems,
                            activeRowIndex = activeRowIndex,
                            cardsFocusEnabled = cardsFocusEnabled,
                            bannerFocusEnabled = bannerFocusEnabled,
                            focusRequest = focusRequest,
                            pendingFocusRestore = pendingFocusRestore,
                            selectedIndices = selectedIndices,
                            rowFocusRequesters = rowFocusRequesters,
                            focusedColumn = focusedColumn,
                            pendingRestoreJob = pendingRestoreJob,
                            selectedGenreByCategoryId = selectedGenreByCategoryId
                        )
                    )
                )
            }

            // Only as many category rows as there are row focus requesters
            val genreRows = genreCategories.take(rowFocusRequesters.size)
            // Keys must be unique within the list. Putting the index first keeps two rows with the
            // same category distinct. For example, index 2, id 15 and slug "drama" give
            // "2-15-drama". Because of the take above, each index here is below
            // rowFocusRequesters.size: with 5 genre categories and 3 requesters, only indices 0 to
            // 2 are emitted.
            lazyListScope.items(
                count = genreRows.size,
                key = { index ->
                    val category = genreRows[index]
                    "$index-${category.id}-${category.slug}"
                },
                contentType = { null },
                itemContent = composableLambdaInstance(
                    -1091073711,
                    true,
                    renderItemLambda(
                        categoriesToRender = genreRows,
                        rowFocusRequesters = rowFocusRequesters,
                        selectedIndices = selectedIndices,
                        selectedGenreByCategoryId = selectedGenreByCategoryId,
                        genreFocusRequesters = genreFocusRequesters,
                        screenState = screenState,
                        categories = categories,
                        bannerItems = bannerItems,
                        isBannerLoading = isBannerLoading,
                        isLoadingMore = isLoadingMore,
                        listState = listState,
                        bannerFocusRequesters = bannerFocusRequesters,
                        scope = scope,
                        categoryCount = categoryCount,
                        viewModel = viewModel,
                        onLoadMore = onLoadMore,
                        onRetry = onRetry,
                        onItemClick = onItemClick,
                        onGenreClick = onGenreClick,
                        onBannerClick = onBannerClick,
                        onGenreSelected = onGenreSelected,
                        onTrailerRequest = onTrailerRequest,
                        onTrailerError = onTrailerError,
                        focusedColumn = focusedColumn,
                        bannerFocusEnabled = bannerFocusEnabled,
                        cardsFocusEnabled = cardsFocusEnabled,
                        focusRequest = focusRequest,
                        pendingFocusRestore = pendingFocusRestore,
                        activeRowIndex = activeRowIndex,
                        activeGenreIndex = activeGenreIndex,
                        pendingRestoreJob = pendingRestoreJob
                    )
                )
            )

            // The skeleton item comes after every genre row and exists only while isLoadingMore
            // reads true when the list content is built.
            if (getIsLoadingMoreShared(isLoadingMore)) {
                lazyListScope.item(
                    key = "sony_liv_genre_pagination_skeleton",
                    contentType = null,
                    content = DaltaLinBrowseByGenreComposables.genreItemLambda
                )
            }
        }
    }

    // When the low two bits of changed equal 2 and the composer allows skipping, the whole body is
    // skipped and the previous output is kept.
    fun Content(composer: Composer, changed: Int) {
        if ((changed and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -647725604,
                    changed,
                    -1,
                    "np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens.DaltaLinBrowseByGenreScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DaltaLinBrowseByGenreScreen.kt:869)"
                )
            }
            val modifier = e_2.b(SizeKt.e(Modifier, 0f, 1, null))
            val verticalArrangement = Arrangement.spacedBy(shs(48, composer, 6))
            val contentPadding = PaddingValues(bottom = shs(100, composer, 6))
            // This replace group holds only the remembered list-content lambda.
            composer.startReplaceGroup(-1777660379)
            // The list content is rebuilt only when one of these inputs changed
            val invalid = composer.changed(bannerItems) or composer.changedInstance(bannerFocusRequesters) or
                // Every changed call runs on each pass because `or` does not short-circuit, so
                // each input's slot is read and updated in the same order every time. The focus
                // and selection holders (selectedIndices, rowFocusRequesters, activeRowIndex and
                // the rest) are not compared here. If only one of those is passed as a new
                // instance, the cached lambda keeps the instance it captured earlier.
                composer.changed(screenState) or composer.changedInstance(categories) or
                composer.changed(listState) or composer.changedInstance(scope) or
                composer.changed(categoryCount) or composer.changed(onLoadMore) or
                composer.changedInstance(viewModel) or composer.changed(onRetry) or
                composer.changed(onItemClick) or composer.changed(onGenreClick) or
                composer.changed(onBannerClick) or composer.changed(onGenreSelected) or
                composer.changedInstance(genreCategories) or composer.changedInstance(genreFocusRequesters) or
                composer.changed(isBannerLoading) or composer.changed(isLoadingMore) or
                composer.changed(onTrailerRequest) or composer.changed(onTrailerError)
            var remembered = composer.rememberedValue()
            // Composer.Empty means nothing has been remembered yet, as on the first composition,
            // so the lambda is built even if no input changed.
            if (invalid || remembered === Composer.Empty) {
                remembered = { lazyListScope: LazyListScope ->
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
                // The new lambda replaces the old one, and later passes reuse it until an input in
                // the list above changes.
                composer.updateRememberedValue(remembered)
            }
            // Within this group, this slot only ever receives the lambda built above.
            @Suppress("UNCHECKED_CAST")
            val content = remembered as (LazyListScope) -> Unit
            // The group is closed before LazyColumn so that the list's own composition is not
            // nested inside it.
            composer.endReplaceGroup()
            LazyColumn(
                modifier,
                listState,
                contentPadding,
                false,
                verticalArrangement,
                null,
                null,
                false,
                content,
                composer,
                6,
                232
            )
            // Matches the traceEventStart above, which is also made only while a trace is in
            // progress.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping leaves the existing list composition untouched, including its scroll state.
            composer.skipToGroupEnd()
        }
    }

    // The composable lambda entry point. It forwards both arguments unchanged.
    override fun invoke(composer: Composer, changed: Int) {
        Content(composer, changed)
    }
}
