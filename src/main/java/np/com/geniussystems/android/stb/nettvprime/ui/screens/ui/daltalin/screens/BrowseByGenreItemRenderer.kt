/*
 * Renders one row of the genre list for a given index. It reads that row's category, focus
 * requesters, focused column and chosen genre from the shared lists and state holders, then passes
 * them with a set of callback objects to DaltaLinContentsList. Every row gets the same mutable
 * holders at construction, so a callback fired in one row changes state that all rows read on
 * their next recomposition. Each callback is a class instance wrapped in remember. It is keyed so
 * it is rebuilt only when a value it captures changes, while the holders it receives stay the same
 * objects across recompositions.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import domain.BannerItemDomain
import domain.CategoryDomain
import domain.ItemDomain

import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinContentsList
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.ScreenState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinBrowseByGenreViewModel

// Item content of the genre rows list: remembers each row's callbacks and renders the row.
internal class BrowseByGenreItemRenderer(
    private val items: List<CategoryDomain>,
    private val focusRequesterGrid: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    private val rowFocusedColumn: SnapshotStateList<Int>,
    private val selectedGenreByCategoryId: SnapshotStateMap<Int, String>,
    private val chipFocusRequesters: List<FocusRequester>,
    private val screenState: ScreenState,
    private val allDisplayCategories: List<CategoryDomain>,
    private val bannerItems: State<List<BannerItemDomain>>,
    private val noMoreData: State<Boolean>,
    private val isLoadingMore: State<Boolean>,
    private val listState: LazyListState,
    private val bannerFocusRequesters: List<FocusRequester>,
    private val coroutineScope: CoroutineScope,
    private val bannerLazySlotCount: Int,
    private val viewModel: DaltaLinBrowseByGenreViewModel,
    private val onDaltaLinContentFocused: () -> Unit,
    private val onBackToDaltaLin: () -> Unit,
    private val onVideoSelected: (ItemDomain) -> Unit,
    private val onBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onGroupBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onBrowseByGenreSelected: (String, String) -> Unit,
    private val onSpecialCategoriesViewMoreSelected: (String, String, String, String, String) -> Unit,
    private val onViewMoreSelected: (String, String, String, String) -> Unit,
    private val activeRowIndex: MutableIntState,
    private val cardsFocusEnabled: MutableState<Boolean>,
    private val isBannerRowActive: MutableState<Boolean>,
    private val lastBannerUserInteractionMs: MutableLongState,
    private val pendingFocusRestore: MutableState<Boolean>,
    private val focusedBannerColumn: MutableIntState,
    private val displayedRowCount: MutableIntState,
    private val verticalNavigationJob: MutableState<Job?>,
) {

    // Composable, so each state value read below subscribes this item to that state, and a change
    // to any of them recomposes the item.
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // items, focusRequesterGrid and chipFocusRequesters are indexed directly, so each must
        // have at least as many entries as items; a shorter list throws IndexOutOfBoundsException
        // here.
        val category = items.get(index)
        val focusRequesters = focusRequesterGrid.get(index)
        // Read once into a plain Int so the row list receives a value, not the holder; any change
        // to activeRowIndex recomposes this item.
        val activeRowIdx = activeRowIndex.intValue
        val rowFocusedColumnList = rowFocusedColumn
        // Unlike the lists above, rowFocusedColumn may be shorter than items, and a missing entry
        // falls back to column 0. For example, with 3 stored columns, index 2 gets its stored
        // value while index 5 gets 0.
        val focusedColIdx = if (index in 0..<rowFocusedColumnList.size) rowFocusedColumnList.get(index) else 0
        // Null when no genre has been picked for this category id, and that null is passed on as
        // selectedGenre.
        val selectedGenreForRow = selectedGenreByCategoryId[category.id]
        val chipFocusRequester = chipFocusRequesters.get(index)
        val cardsFocusEnabledValue = cardsFocusEnabled.value
        val isBannerRowActiveValue = isBannerRowActive.value
        // This handler captures index, so it is built again only when the index changes.
        val fallbackChipClick = remember(index) {
            // Passed as onFocusedColumnChange; it holds rowFocusedColumn together with this row's
            // index.
            IndexSelectionHandler(rowFocusedColumn, index, lastBannerUserInteractionMs)
        }
        // Keyed on category as well as index because the handler captures the category object, so
        // a category at the same index that is not equal to the previous one produces a new
        // handler.
        val genreChipClick = remember(category, index) {
            TextSelectionHandler(
                selectedGenreByCategoryId,
                category,
                rowFocusedColumn,
                index,
                lastBannerUserInteractionMs,
                pendingFocusRestore
            )
        }
        // This handler and the one after it take the same arguments but are remembered
        // separately. Each row therefore gets two distinct callbacks that are built again only
        // when the index changes.
        val chipDismissFocus = remember(index) {
            FirstDismissAction(index, lastBannerUserInteractionMs, isBannerRowActive, activeRowIndex)
        }
        val chipUpFocus = remember(index) {
            SecondDismissAction(index, lastBannerUserInteractionMs, isBannerRowActive, activeRowIndex)
        }
        // The keys are the State holders themselves, not their values, so a new banner list or a
        // flipped loading flag does not rebuild the updater. It is rebuilt only when a holder, the
        // scope, the view model, the slot count or the index is replaced. The mutable holders left
        // out of the keys are captured by reference and stay the same objects.
        val updateFocusNegative = remember(screenState, allDisplayCategories, bannerItems, noMoreData, isLoadingMore, listState, bannerFocusRequesters, coroutineScope, bannerLazySlotCount, viewModel, index) {
            ScreenUpdaterNegative(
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
        }
        // Takes the same arguments and keys as the updater above but is a distinct class, wired to
        // onMoveUpFromHeader instead of onMoveUp.
        val updateFocusNegativeAlt = remember(screenState, allDisplayCategories, bannerItems, noMoreData, isLoadingMore, listState, bannerFocusRequesters, coroutineScope, bannerLazySlotCount, viewModel, index) {
            ScreenUpdaterNegativeAlt(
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
        }
        // Wired to onMoveDown. Because it shares its keys with the two upward updaters, a change
        // to any key rebuilds all three together.
        val updateFocusPositive = remember(screenState, allDisplayCategories, bannerItems, noMoreData, isLoadingMore, listState, bannerFocusRequesters, coroutineScope, bannerLazySlotCount, viewModel, index) {
            ScreenUpdaterPositive(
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
        }
        // Passed through unchanged as onListFocused; unlike the other callbacks, it is not wrapped
        // in a class instance or remembered.
        val onDaltaLinContentFocused = this.onDaltaLinContentFocused
        // This handler does not capture index, so moving a row does not rebuild it. Only
        // viewModel, listState or onBackToDaltaLin trigger a new instance. The other captured
        // holders stay as they were when it was built.
        val rowAction2 = remember(viewModel, listState, onBackToDaltaLin) {
            BrowseByGenreRowAction(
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
        }
        // Keyed without index or category, so the binder passed as onContentClick survives
        // recomposition. It is rebuilt only when the view model, the list state or one of the four
        // selection callbacks changes.
        val optionalVideo = remember(viewModel, listState, onVideoSelected, onBundleSelected, onGroupBundleSelected, onBrowseByGenreSelected) {
            GenreItemBinder(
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
        }
        // Passed as onViewMoreClick. It is rebuilt only when the view model, the list state or
        // either view-more callback changes.
        val categoryTitle = remember(viewModel, listState, onSpecialCategoriesViewMoreSelected, onViewMoreSelected) {
            CategorySelectionHandler(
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
        }
        // The genre row is the category row of the DaltaLin lists.
        DaltaLinContentsList(
            category = category,
            rowIndex = index,
            focusedRow = activeRowIdx,
            focusedColumn = focusedColIdx,
            selectedGenre = selectedGenreForRow,
            focusRequesters = focusRequesters,
            genreFocusRequester = chipFocusRequester,
            cardsFocusEnabled = cardsFocusEnabledValue,
            isBannerRowActive = isBannerRowActiveValue,
            onFocusedColumnChange = fallbackChipClick,
            onSelectedGenreChange = genreChipClick,
            onChipAreaFocused = chipDismissFocus,
            onRowBecameActive = chipUpFocus,
            onMoveUp = updateFocusNegative,
            onMoveUpFromHeader = updateFocusNegativeAlt,
            onMoveDown = updateFocusPositive,
            onListFocused = onDaltaLinContentFocused,
            onOpenDrawerFromFirstItem = rowAction2,
            onContentClick = optionalVideo,
            onViewMoreClick = categoryTitle,
        )
    }
}
