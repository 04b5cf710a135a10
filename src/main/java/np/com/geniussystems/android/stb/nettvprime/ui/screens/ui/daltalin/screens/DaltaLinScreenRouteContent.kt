/*
 * Builds a screen's scrolling body as one LazyColumn, with an optional banner item, one row per
 * category and a pagination skeleton at the end. invoke assembles a LazyListScope lambda that
 * creates a DaltaLinListItemContent for the banner and one ItemsIndexedRenderer shared by all
 * rows, then hands that lambda to LazyColumn. Both renderers receive the same LazyListState,
 * scope, callbacks and mutable focus, index and genre states, so each sees what the other writes.
 * The number of rows comes from the focus-requester rows.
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
import domain.DaltaLinCategoryDomain
import domain.ItemDomain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.ScreenState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinCategoriesViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.shs
/**
 * Holds every input for the list as constructor fields, and only invoke reads them. The Mutable
 * and snapshot holders are passed straight on, so the child renderers write into the caller's
 * state objects.
 */
internal class DaltaLinScreenRouteContent(
    private val state: LazyListState,
    private val banners: State<List<BannerItemDomain>>,
    private val bannerRequesters: List<FocusRequester>,
    private val screenState: ScreenState,
    private val categories: List<DaltaLinCategoryDomain>,
    private val coroutineScope: CoroutineScope,
    private val sectionIndex: Int,
    private val onBannerClick: () -> Unit,
    private val viewModel: DaltaLinCategoriesViewModel,
    private val onRetry: () -> Unit,
    private val onItemClick: (ItemDomain) -> Unit,
    private val onBundleClick: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onMastheadClick: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onGenreSelected: (String, String) -> Unit,
    private val placeholderCategories: List<DaltaLinCategoryDomain>,
    private val placeholderRequesters: List<FocusRequester>,
    private val isLoadingState: State<Boolean>,
    private val isPaginatingState: State<Boolean>,
    private val onFiveStrings: (String, String, String, String, String) -> Unit,
    private val onFourStrings: (String, String, String, String) -> Unit,
    private val rowFocusRequesters: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    private val focusedRowState: MutableIntState,
    private val focusedColumnState: MutableState<Boolean>,
    private val focusedBannerState: MutableState<Boolean>,
    private val focusRequester: MutableLongState,
    private val restoreFocusState: MutableState<Boolean>,
    private val activeIndexes: SnapshotStateList<Int>,
    private val activeIndexState: MutableIntState,
    private val pendingFocusState: MutableState<Job?>,
    private val selectedGenreByCategoryId: SnapshotStateMap<String, String>,
    private val scrollState: MutableIntState
) {
    @Composable
    operator fun invoke() {
        val modifier = Modifier.fillMaxWidth()
        // Arrangement.spacedBy puts the shs(32) gap only between items, and the shs(100) padding
        // goes below the last item only, so no extra space appears above the first item.
        val smallPadding = shs(32)
        val arrangement = Arrangement.spacedBy(smallPadding)
        val endPadding = shs(100)
        val contentPadding = PaddingValues(bottom = endPadding)
        // The keys cover the callbacks, lists and State holders. The focus, index, genre, scroll
        // and requester holders are captured as fixed objects, and State values such as
        // banners.value are read inside the lambda, so changes to those values need no new lambda.
        val lazyContent = remember(
            banners, bannerRequesters, screenState, categories, state, coroutineScope, sectionIndex,
            onBannerClick, viewModel, onRetry, onItemClick, onBundleClick, onMastheadClick, onGenreSelected,
            placeholderCategories, placeholderRequesters, isLoadingState, isPaginatingState, onFiveStrings, onFourStrings
        ) {
            { lazyColumn: LazyListScope ->
                if (banners.value.isNotEmpty()) {
                    // This is built only when at least one banner exists. With an empty list, no
                    // banner item is added and the first category row becomes item 0.
                    val bannerContent = DaltaLinListItemContent(
                        bannerRequesters,
                        screenState,
                        categories,
                        state,
                        coroutineScope,
                        sectionIndex,
                        onBannerClick,
                        viewModel,
                        onRetry,
                        onItemClick,
                        onBundleClick,
                        onMastheadClick,
                        onGenreSelected,
                        banners,
                        focusedRowState,
                        focusedColumnState,
                        focusedBannerState,
                        focusRequester,
                        restoreFocusState,
                        activeIndexes,
                        rowFocusRequesters,
                        activeIndexState,
                        pendingFocusState,
                        selectedGenreByCategoryId
                    )
                    // The fixed key allows at most one banner item and lets the list treat it as
                    // the same item across rebuilds. Inside the content lambda, this is the item's
                    // LazyItemScope.
                    lazyColumn.item(key = "sony_liv_banner") { bannerContent(this) }
                }
                // Only as many categories as there are rows of focus requesters are shown
                val categoryKeys: List<DaltaLinCategoryDomain> = placeholderCategories.take(rowFocusRequesters.size)
                // One renderer instance serves every row. It is called with each row's
                // LazyItemScope and index, and it receives both category lists alongside the
                // loading and paginating states.
                val rowRenderer = ItemsIndexedRenderer(
                    categoryKeys,
                    rowFocusRequesters,
                    activeIndexes,
                    selectedGenreByCategoryId,
                    placeholderRequesters,
                    screenState,
                    categories,
                    banners,
                    isLoadingState,
                    isPaginatingState,
                    state,
                    bannerRequesters,
                    coroutineScope,
                    sectionIndex,
                    viewModel,
                    onBannerClick,
                    onRetry,
                    onItemClick,
                    onBundleClick,
                    onMastheadClick,
                    onGenreSelected,
                    onFiveStrings,
                    onFourStrings,
                    activeIndexState,
                    focusedBannerState,
                    focusedColumnState,
                    focusRequester,
                    restoreFocusState,
                    focusedRowState,
                    scrollState,
                    pendingFocusState
                )
                // For example, 10 placeholder categories and 6 requester rows give 6 items with
                // indexes 0 to 5, while 3 placeholders and 6 requester rows give only 3. Every row
                // reports the same null content type.
                lazyColumn.items(
                    categoryKeys.size,
                    key = { index -> categoryItemKey(index, categoryKeys[index]) },
                    contentType = { null },
                    itemContent = { index -> rowRenderer(this, index) }
                )
                // The skeleton is appended after the last category row only while
                // isPaginatingState holds true, and its fixed key allows at most one.
                if (isPaginatingState.value) {
                    lazyColumn.item(
                        key = "sony_liv_pagination_skeleton",
                        content = DaltaLinScreenComposables.screenItemLambda
                    )
                }
            }
        }
        // The LazyListState given to both renderers also drives this list, so any scrolling done
        // through it moves this column.
        LazyColumn(
            modifier = modifier,
            state = state,
            contentPadding = contentPadding,
            verticalArrangement = arrangement,
            content = lazyContent
        )
    }

    companion object {
        private fun categoryItemKey(index: Int, category: DaltaLinCategoryDomain): Any {
            // For example, index 2 with name "Movies" and slug "movies" gives "2-Movies-movies".
            // The index prefix keeps keys distinct when two categories share a name and slug, and
            // LazyColumn requires keys to be distinct.
            return "$index-${category.name}-${category.slug}"
        }
    }
}
