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

import domain.DaltaLinBannerDomain
import domain.DaltaLinCategoryDomain
import domain.DaltaLinContentDomain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.w0_2

import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.ScreenState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinCategoriesViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.shs
/**
 * Content of the route's list. Every state holder is passed in from outside; this class keeps no
 * state of its own.
 */
internal class DaltaLinScreenRouteContent(
    private val state: LazyListState,
    private val banners: State<List<DaltaLinBannerDomain>>,
    private val bannerRequesters: List<FocusRequester>,
    private val screenState: ScreenState,
    private val categories: List<DaltaLinCategoryDomain>,
    private val coroutineScope: CoroutineScope,
    private val sectionIndex: Int,
    private val onBannerClick: () -> Unit,
    private val viewModel: DaltaLinCategoriesViewModel,
    private val onRetry: () -> Unit,
    private val onItemClick: (DaltaLinContentDomain) -> Unit,
    private val onBundleClick: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onMastheadClick: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onGenreSelected: (String, String) -> Unit,
    private val placeholderCategories: List<DaltaLinCategoryDomain>,
    private val placeholderRequesters: List<FocusRequester>,
    private val isLoadingState: State<Boolean>,
    private val isPaginatingState: State<Boolean>,
    private val onFiveStrings: (String?, String?, String?, String?, String?) -> Unit,
    private val onFourStrings: (String?, String?, String?, String?) -> Unit,
    private val rowFocusRequesters: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    private val focusedRowState: MutableIntState,
    private val focusedColumnState: MutableState<Boolean>,
    private val focusedBannerState: MutableState<Boolean>,
    private val focusRequester: MutableLongState,
    private val restoreFocusState: MutableState<Boolean>,
    private val activeIndexes: SnapshotStateList<Int>,
    private val activeIndexState: MutableIntState,
    private val pendingFocusState: MutableState<w0_2?>,
    private val selectedGenreByCategoryId: SnapshotStateMap<String, String>,
    private val scrollState: MutableIntState
): (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // When the low two bits of changed equal 2, no input changed. If the composer may also
        // skip, the whole body is skipped.
        if (changed and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace events are only emitted while tracing runs. The end call below must stay
            // paired with this start.
            if (isTraceInProgress()) traceEventStart(1754126367, changed, -1, "np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens.DaltaLinScreenRoute.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DaltaLinScreen.kt:1051)")
            val modifier = e_2.b(SizeKt.e(Modifier, 0.0f, 1, null))
            // Items sit 32 shdp apart, and 100 shdp of padding follows the last item.
            val smallPadding = shs(32, composer, 6)
            val arrangement = Arrangement.spacedBy(smallPadding)
            val endPadding = shs(100, composer, 6)
            val contentPadding = PaddingValues(bottom = endPadding)
            // This replace group holds the remembered list builder. It must be closed before
            // LazyColumn is called.
            composer.startReplaceGroup(-1845388942)
            // Only these captures rebuild the builder. A change to just the focus states,
            // activeIndexes, rowFocusRequesters, selectedGenreByCategoryId or scrollState keeps
            // the old builder and the instances it captured.
            val invalid = composer.changed(banners) or composer.changedInstance(bannerRequesters) or
                composer.changed(screenState) or composer.changedInstance(categories) or
                composer.changed(state) or composer.changedInstance(coroutineScope) or
                composer.changed(sectionIndex) or composer.changed(onBannerClick) or
                composer.changedInstance(viewModel) or composer.changed(onRetry) or
                composer.changed(onItemClick) or composer.changed(onBundleClick) or
                composer.changed(onMastheadClick) or composer.changed(onGenreSelected) or
                composer.changedInstance(placeholderCategories) or composer.changedInstance(placeholderRequesters) or
                composer.changed(isLoadingState) or composer.changed(isPaginatingState) or
                composer.changed(onFiveStrings) or composer.changed(onFourStrings)
            var content = composer.rememberedValue()
            // Composer.Empty means nothing was remembered yet, as on first composition.
            if (invalid || content === Composer.Empty) {
                // Items are added in a fixed order: banner, category rows, pagination skeleton.
                // Every key must be unique within the list.
                content = { lazyColumn: LazyListScope ->
                    if (DaltaLinScreenKt.bannerItems(banners).isNotEmpty()) {
                        // The banner takes index 0 only when bannerItems is not empty. Otherwise
                        // the first category row takes index 0.
                        lazyColumn.item(
                            key = "sony_liv_banner",
                            content = composableLambdaInstance(
                                1820668368,
                                true,
                                DaltaLinListItemContent(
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
                            )
                        )
                    }
                    // Only as many categories as there are rows of focus requesters are shown
                    val categoryKeys: List<DaltaLinCategoryDomain> = placeholderCategories.take(rowFocusRequesters.size)
                    lazyColumn.items(
                        categoryKeys.size,
                        ComposeValueProvider(
                            { index: Int, category: DaltaLinCategoryDomain -> categoryItemKey(index, category) },
                            categoryKeys
                        ),
                        DaltaLinCategoryContentType(categoryKeys),
                        composableLambdaInstance(
                            -1091073711,
                            true,
                            DaltaLinListItemRenderer(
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
                        )
                    )
                    if (DaltaLinScreenKt.isPaginating(isPaginatingState)) {
                        // The skeleton is appended after the last category row, and only while
                        // paginating.
                        lazyColumn.item(
                            key = "sony_liv_pagination_skeleton",
                            content = DaltaLinScreenComposables.INSTANCE.paginationSkeleton()
                        )
                    }
                }
                // Later recompositions reuse this builder until one of the checked inputs changes.
                composer.updateRememberedValue(content)
            }
            // The remembered value is untyped, but it was stored as this builder type above.
            @Suppress("UNCHECKED_CAST")
            val lazyContent = content as (LazyListScope) -> Unit
            composer.endReplaceGroup()
            LazyColumn(
                modifier,
                state,
                contentPadding,
                false,
                arrangement,
                null,
                null,
                false,
                lazyContent,
                composer,
                6,
                232
            )
            if (isTraceInProgress()) traceEventEnd()
        }
    }

    companion object {
        /**
         * For index 2, name "Movies" and slug "movies", the key is "2-Movies-movies". The index
         * keeps keys distinct when two categories share a name and slug; duplicate keys make
         * LazyColumn throw.
         */
        private fun categoryItemKey(index: Int, category: DaltaLinCategoryDomain): Any {
            return "$index-${category.name}-${category.slug}"
        }
    }
}
