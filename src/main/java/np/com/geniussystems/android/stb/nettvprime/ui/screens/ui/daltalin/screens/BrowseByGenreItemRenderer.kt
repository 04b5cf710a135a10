package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusRequester

import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.CoroutineScope
import domain.CategoryDomain

import kotlin.jvm.functions.Function0 as ComposeFunction0
import kotlin.jvm.functions.Function1 as ComposeFunction1
import kotlin.jvm.functions.Function2 as ComposeFunction2
import kotlin.jvm.functions.Function4 as ComposeFunction4
import functions.ComposeValueProvider

import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BrowseByGenreRowSection
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.ScreenState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinBrowseByGenreViewModel

// Item content of the genre rows list: remembers each row's callbacks and renders the row.
internal class BrowseByGenreItemRenderer(
    private val items: List<CategoryDomain>,
    private val focusRequesterGrid: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    private val rowFocusedColumn: SnapshotStateList<Int>,
    private val selectedGenreByCategoryId: SnapshotStateMap<Int, String?>,
    private val chipFocusRequesters: List<FocusRequester?>,
    private val screenState: ScreenState,
    private val allDisplayCategories: List<CategoryDomain>,
    private val bannerItems: State<List<VideoDetail>>,
    private val noMoreData: State<Boolean>,
    private val isLoadingMore: State<Boolean>,
    private val listState: LazyListState,
    private val bannerFocusRequesters: List<FocusRequester?>,
    private val coroutineScope: CoroutineScope,
    private val bannerLazySlotCount: Int,
    private val viewModel: DaltaLinBrowseByGenreViewModel,
    private val onDaltaLinContentFocused: ComposeFunction0<Unit>,
    private val onBackToDaltaLin: ComposeFunction0<Unit>,
    private val onVideoSelected: ComposeFunction1<VideoDetail, Unit>,
    private val onBundleSelected: ComposeFunction1<VideoDetail, Unit>,
    private val onGroupBundleSelected: ComposeFunction1<GroupBundle, Unit>,
    private val onBrowseByGenreSelected: ComposeFunction2<GroupBundle?, CategoryDomain?, Unit>,
    private val onSpecialCategoriesViewMoreSelected: ComposeValueProvider<CategoryDomain>,
    private val onViewMoreSelected: ComposeFunction4<*, *, *, *, *>,
    private val activeRowIndex: MutableIntState,
    private val cardsFocusEnabled: MutableState<Boolean>,
    private val isBannerRowActive: MutableState<Boolean>,
    private val lastBannerUserInteractionMs: MutableLongState,
    private val pendingFocusRestore: MutableState<*>,
    private val focusedBannerColumn: MutableIntState,
    private val displayedRowCount: MutableIntState,
    private val verticalNavigationJob: MutableState<*>,
) : Lambda<Unit>(4), ComposeFunction4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        val changedValue = itemScope
        var changedValue2 = changed
        // When the caller left these two bits unset, they are filled from the composer's check of
        // itemScope: 4 if it reports a difference, 2 otherwise. Bits the caller already set are
        // kept as they are.
        if (changedValue2 and 6 == 0) {
            changedValue2 = changedValue2 or if (composer.U(changedValue)) 4 else 2
        }
        // The index bits (mask 48) are filled the same way: 32 if the composer reports a new
        // index, 16 otherwise.
        if (changedValue2 and 48 == 0) {
            changedValue2 = changedValue2 or if (composer.d(index)) 32 else 16
        }
        // The whole row is skipped only when the masked flags come to exactly 146 and the composer
        // also allows skipping. In every other case all handlers and the row are built again.
        if (changedValue2 and 147 == 146 && composer.j()) {
            composer.L()
        } else {
            // Tracing is recorded only while it is switched on. The label and key only identify
            // this lambda in traces and have no effect on what is shown.
            if (androidx.compose.runtime.J()) {
                androidx.compose.runtime.S(
                    -1091073711,
                    changedValue2,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)"
                )
            }
            // The index must be in range for items, focusRequesterGrid and chipFocusRequesters.
            // Those lookups have no bounds check, unlike rowFocusedColumn below.
            val category = items.get(index)
            // Every V(key) is closed by a P() in the same order. Remembered values are read back
            // by position, so reordering these blocks or making one conditional would give a
            // stored handler to the wrong reader.
            composer.V(-2130555508)
            val focusRequesters = focusRequesterGrid.get(index)
            val activeRowIdx = getActiveRowIndexShared(activeRowIndex)
            val rowFocusedColumnList = rowFocusedColumn
            // rowFocusedColumn can be shorter than the list of rows. A row with no stored entry
            // shows column 0 as focused instead of failing.
            val focusedColIdx = if (index in 0..<rowFocusedColumnList.size) rowFocusedColumnList.get(index) else 0
            // The selection is looked up by category id, not by position, so it stays with the
            // category when rows shift.
            val selectedGenreForRow = selectedGenreByCategoryId[category.id]
            val chipFocusRequester = chipFocusRequesters.get(index)
            val cardsFocusEnabledValue = isCardsFocusEnabled(cardsFocusEnabled)
            val isBannerRowActiveValue = isBannerRowActive(isBannerRowActive)
            composer.V(69840115)
            // This handler captures index, so it is built again only when the index bits report a
            // change. It is also built when the slot still holds the companion's marker rather
            // than a stored handler.
            var changed2 = changedValue2 and 112 xor 48 > 32 && composer.d(index) || changedValue2 and 48 == 32
            var remembered = composer.C()
            // On a rebuild the new handler is stored with t() so the next pass reads it back from
            // C(). Otherwise the stored instance is reused unchanged.
            if (changed2 || remembered == Composer.Companion.a()) {
                val indexSelectionHandler: ComposeFunction1<Int, Unit> = IndexSelectionHandler(
                    rowFocusedColumn, index, lastBannerUserInteractionMs
                )
                composer.t(indexSelectionHandler)
                remembered = indexSelectionHandler
            }
            val fallbackChipClick = remembered as ComposeFunction1<Int, Unit>
            composer.P()
            composer.V(69848493)
            // The genre chip handler captures the category as well as the index, so a different
            // CategoryDomain at the same position also forces a rebuild.
            changed2 = composer.E(category) or
                    (changedValue2 and 112 xor 48 > 32 && composer.d(index) || changedValue2 and 48 == 32)
            var remembered2 = composer.C()
            if (changed2 || remembered2 == Composer.Companion.a()) {
                val textSelectionHandler: ComposeFunction1<Int, Unit> = TextSelectionHandler(
                    selectedGenreByCategoryId,
                    category,
                    rowFocusedColumn,
                    index,
                    lastBannerUserInteractionMs,
                    pendingFocusRestore
                )
                composer.t(textSelectionHandler)
                remembered2 = textSelectionHandler
            }
            val genreChipClick = remembered2 as ComposeFunction1<Int, Unit>
            composer.P()
            composer.V(69868967)
            changed2 = changedValue2 and 112 xor 48 > 32 && composer.d(index) || changedValue2 and 48 == 32
            var remembered3 = composer.C()
            if (changed2 || remembered3 == Composer.Companion.a()) {
                // This handler and the one after it take the same arguments but are stored in
                // separate slots. Each row therefore gets two distinct callbacks that are built
                // again only when the index changes.
                val firstDismissAction: ComposeFunction0<Unit> = FirstDismissAction(
                    index, lastBannerUserInteractionMs, isBannerRowActive, activeRowIndex
                )
                composer.t(firstDismissAction)
                remembered3 = firstDismissAction
            }
            val chipDismissFocus = remembered3 as ComposeFunction0<Unit>
            composer.P()
            composer.V(69878471)
            changed2 = changedValue2 and 112 xor 48 > 32 && composer.d(index) || changedValue2 and 48 == 32
            var remembered4 = composer.C()
            if (changed2 || remembered4 == Composer.Companion.a()) {
                val secondDismissAction: ComposeFunction0<Unit> = SecondDismissAction(
                    index, lastBannerUserInteractionMs, isBannerRowActive, activeRowIndex
                )
                composer.t(secondDismissAction)
                remembered4 = secondDismissAction
            }
            val chipUpFocus = remembered4 as ComposeFunction0<Unit>
            composer.P()
            composer.V(69887478)
            // The three focus-index handlers capture screen-wide state as well as the index. A
            // change to any listed value, including bannerLazySlotCount or the viewModel, rebuilds
            // them, so they never keep an old list, scope or slot count.
            changed2 = (composer.U(screenState) or composer.E(allDisplayCategories)
                    or composer.U(bannerItems) or composer.U(noMoreData)
                    or composer.U(isLoadingMore) or composer.U(listState)
                    or composer.E(bannerFocusRequesters) or composer.E(coroutineScope)
                    or composer.d(bannerLazySlotCount) or composer.E(viewModel)) or
                    (changedValue2 and 112 xor 48 > 32 && composer.d(index) || changedValue2 and 48 == 32)
            var remembered5 = composer.C()
            if (changed2 || remembered5 == Composer.Companion.a()) {
                val screenUpdaterNegative: ComposeFunction0<Unit> = ScreenUpdaterNegative(
                    index,
                    screenState,
                    rowFocusedColumn,
                    allDisplayCategories,
                    listState,
                    bannerFocusRequesters,
                    coroutineScope,
                    lastBannerUserInteractionMs,
                    focusRequesterGrid,
                    cardsFocusEnabled,
                    focusedBannerColumn,
                    isBannerRowActive,
                    activeRowIndex,
                    bannerItems,
                    noMoreData,
                    isLoadingMore,
                    displayedRowCount,
                    verticalNavigationJob,
                    bannerLazySlotCount,
                    viewModel
                )
                composer.t(screenUpdaterNegative)
                remembered5 = screenUpdaterNegative
            }
            val updateFocusNegative = remembered5 as ComposeFunction0<Unit>
            composer.P()
            composer.V(69890294)
            changed2 = (composer.U(screenState) or composer.E(allDisplayCategories)
                    or composer.U(bannerItems) or composer.U(noMoreData)
                    or composer.U(isLoadingMore) or composer.U(listState)
                    or composer.E(bannerFocusRequesters) or composer.E(coroutineScope)
                    or composer.d(bannerLazySlotCount) or composer.E(viewModel)) or
                    (changedValue2 and 112 xor 48 > 32 && composer.d(index) || changedValue2 and 48 == 32)
            var remembered6 = composer.C()
            if (changed2 || remembered6 == Composer.Companion.a()) {
                val screenUpdaterNegativeAlt: ComposeFunction0<Unit> = ScreenUpdaterNegativeAlt(
                    index,
                    screenState,
                    rowFocusedColumn,
                    allDisplayCategories,
                    listState,
                    bannerFocusRequesters,
                    coroutineScope,
                    lastBannerUserInteractionMs,
                    focusRequesterGrid,
                    cardsFocusEnabled,
                    focusedBannerColumn,
                    isBannerRowActive,
                    activeRowIndex,
                    bannerItems,
                    noMoreData,
                    isLoadingMore,
                    displayedRowCount,
                    verticalNavigationJob,
                    bannerLazySlotCount,
                    viewModel
                )
                composer.t(screenUpdaterNegativeAlt)
                remembered6 = screenUpdaterNegativeAlt
            }
            val updateFocusNegativeAlt = remembered6 as ComposeFunction0<Unit>
            composer.P()
            composer.V(69892885)
            changed2 = (composer.U(screenState) or composer.E(allDisplayCategories)
                    or composer.U(bannerItems) or composer.U(noMoreData)
                    or composer.U(isLoadingMore) or composer.U(listState)
                    or composer.E(bannerFocusRequesters) or composer.E(coroutineScope)
                    or composer.d(bannerLazySlotCount) or composer.E(viewModel)) or
                    (changedValue2 and 112 xor 48 > 32 && composer.d(index) || changedValue2 and 48 == 32)
            var remembered7 = composer.C()
            if (changed2 || remembered7 == Composer.Companion.a()) {
                val screenUpdaterPositive: ComposeFunction0<Unit> = ScreenUpdaterPositive(
                    index,
                    screenState,
                    rowFocusedColumn,
                    allDisplayCategories,
                    listState,
                    bannerFocusRequesters,
                    coroutineScope,
                    lastBannerUserInteractionMs,
                    focusRequesterGrid,
                    cardsFocusEnabled,
                    focusedBannerColumn,
                    isBannerRowActive,
                    activeRowIndex,
                    bannerItems,
                    noMoreData,
                    isLoadingMore,
                    displayedRowCount,
                    verticalNavigationJob,
                    bannerLazySlotCount,
                    viewModel
                )
                composer.t(screenUpdaterPositive)
                remembered7 = screenUpdaterPositive
            }
            val updateFocusPositive = remembered7 as ComposeFunction0<Unit>
            composer.P()
            // This callback goes to the row as it is, without being remembered.
            val onDaltaLinContentFocused = this.onDaltaLinContentFocused
            composer.V(69904177)
            // This handler does not capture index, so moving a row does not rebuild it. Only
            // viewModel, listState or onBackToDaltaLin trigger a new instance. The other captured
            // holders stay as they were when it was built.
            changed2 = composer.E(viewModel) or composer.U(listState) or composer.U(onBackToDaltaLin)
            var remembered8 = composer.C()
            if (changed2 || remembered8 == Composer.Companion.a()) {
                val rowAction: ComposeFunction0<Unit> = BrowseByGenreRowAction(
                    onBackToDaltaLin,
                    lastBannerUserInteractionMs,
                    rowFocusedColumn,
                    viewModel,
                    selectedGenreByCategoryId,
                    listState,
                    activeRowIndex,
                    focusedBannerColumn,
                    isBannerRowActive,
                    cardsFocusEnabled
                )
                composer.t(rowAction)
                remembered8 = rowAction
            }
            val rowAction2 = remembered8 as ComposeFunction0<Unit>
            composer.P()
            composer.V(69907902)
            // Rebuilt when any of the four selection callbacks changes, so a selection always
            // reaches the current caller rather than one from an earlier pass.
            changed2 = (composer.E(viewModel) or composer.U(listState)
                    or composer.U(onVideoSelected) or composer.U(onBundleSelected)
                    or composer.U(onGroupBundleSelected) or composer.U(onBrowseByGenreSelected))
            var remembered9 = composer.C()
            if (changed2 || remembered9 == Composer.Companion.a()) {
                val videoSelectionHandler: ComposeFunction1<VideoDetail, Unit> = GenreItemBinder(
                    onVideoSelected,
                    rowFocusedColumn,
                    viewModel,
                    selectedGenreByCategoryId,
                    listState,
                    activeRowIndex,
                    focusedBannerColumn,
                    isBannerRowActive,
                    onBundleSelected,
                    onGroupBundleSelected,
                    onBrowseByGenreSelected
                )
                composer.t(videoSelectionHandler)
                remembered9 = videoSelectionHandler
            }
            val optionalVideo = remembered9 as ComposeFunction1<VideoDetail?, Unit>
            composer.P()
            composer.V(69948908)
            // Both view-more callbacks are compared, so replacing either one gives this row a new
            // handler.
            changed2 = (composer.E(viewModel) or composer.U(listState)
                    or composer.U(onSpecialCategoriesViewMoreSelected) or composer.U(onViewMoreSelected))
            var remembered10 = composer.C()
            if (changed2 || remembered10 == Composer.Companion.a()) {
                val viewMoreSelectionHandler: ComposeFunction1<CategoryDomain, Unit> = ViewMoreSelectionHandler(
                    onSpecialCategoriesViewMoreSelected,
                    onViewMoreSelected,
                    rowFocusedColumn,
                    viewModel,
                    selectedGenreByCategoryId,
                    listState,
                    activeRowIndex,
                    focusedBannerColumn,
                    isBannerRowActive
                )
                composer.t(viewMoreSelectionHandler)
                remembered10 = viewMoreSelectionHandler
            }
            val categoryTitle = remembered10 as ComposeFunction1<CategoryDomain?, Unit>
            composer.P()
            // isReturningToChip and restoreToItemIndex are always false and 0 from this call site.
            // Only the index bits (mask 112) of this item's flags are passed on, and the extra
            // flag words are 0.
            BrowseByGenreRowSection(
                header = category,
                headerIndex = index,
                activeRowIndex = activeRowIdx,
                focusedColumn = focusedColIdx,
                selectedGenre = selectedGenreForRow,
                focusRequesters = focusRequesters,
                chipFocusRequester = chipFocusRequester,
                isReturningToChip = false,
                restoreToItemIndex = 0,
                cardsFocusEnabled = cardsFocusEnabledValue,
                isBannerRowActive = isBannerRowActiveValue,
                onFallbackChipClick = fallbackChipClick,
                onGenreChipClick = genreChipClick,
                onChipDismissFocusShared = chipDismissFocus,
                onChipUpFocusShared = chipUpFocus,
                onChipUpdateFocusIndexNegative = updateFocusNegative,
                onChipUpdateFocusIndexNegativeAlt = updateFocusNegativeAlt,
                onChipUpdateFocusIndexPositive = updateFocusPositive,
                onCardFocused = onDaltaLinContentFocused,
                onGenreChipDenseArrowUp = rowAction2,
                onVideoSelected = optionalVideo,
                onViewMoreSelected = categoryTitle,
                listState = null,
                modifier = null,
                composer = composer,
                changed = changedValue2 and 112,
                changed1 = 0,
                changed2 = 0,
                defaults = 12583296,
            )
            // Closes the group opened before the first remember block. Without it the V/P pairs
            // would not balance.
            composer.P()
            if (androidx.compose.runtime.J()) {
                androidx.compose.runtime.R()
            }
        }
    }
}
