/*
 * Builds the UI for one category row of a lazy list by turning a row index into a
 * DaltaLinContentsList call. The renderer holds the screen's shared state holders. On each call it
 * reads this row's category, focus requesters, stored column and chosen genre, then hands them
 * over together with callback objects. Each callback object gets the row index and references to
 * the same state holders, so a change one row makes through them is visible to every other row and
 * to the screen. The three move handlers receive identical arguments and differ only in their
 * class.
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
import androidx.compose.ui.focus.FocusRequester
import domain.BannerItemDomain
import domain.ItemDomain
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinContentsList
import domain.CategoryDomain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.ScreenState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinCategoriesViewModel

// Renders one category row of the screen's lazy list, wiring its focus and navigation callbacks.
internal class ItemsIndexedRenderer(
    private val items: List<CategoryDomain>,
    private val focusRequesterGrid: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    private val rowFocusedColumn: SnapshotStateList<Int>,
    private val selectedGenreByCategoryId: SnapshotStateMap<String, String>,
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
    private val viewModel: DaltaLinCategoriesViewModel,
    private val onDaltaLinContentFocused: () -> Unit,
    private val onOpenDrawerFromContent: () -> Unit,
    private val onVideoSelected: (ItemDomain) -> Unit,
    private val onBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onGroupBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onBrowseByGenreSelected: (genre: String, videoCard: String) -> Unit,
    private val onSpecialCategoriesViewMoreSelected: (String, String, String, String, String) -> Unit,
    private val onViewMoreSelected: (navigateToContentScreen: String, screen: String, parentCategoryId: String, subCategoryId: String) -> Unit,
    private val activeRowIndex: MutableIntState,
    private val cardsFocusEnabled: MutableState<Boolean>,
    private val isBannerRowActive: MutableState<Boolean>,
    private val lastBannerUserInteractionMs: MutableLongState,
    private val pendingFocusRestore: MutableState<Boolean>,
    private val focusedBannerColumn: MutableIntState,
    private val displayedRowCount: MutableIntState,
    private val verticalNavigationJob: MutableState<Job?>
) {
    // As an operator invoke, an instance is called like a function with the item scope and the row
    // index. Because it is composable, the state values read below subscribe this row to
    // recomposition when they change.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items, focusRequesterGrid and chipFocusRequesters are indexed directly, so each must
        // hold an entry for every index passed in. An index past the end throws
        // IndexOutOfBoundsException.
        val item = items[index]
        // The row's focus requesters are the index-th inner list of the grid. The whole grid is
        // also handed to each move handler.
        val focusRequesters =
            focusRequesterGrid[index]
        // Every row gets the same screen-wide active row index as focusedRow, next to its own
        // rowIndex, so a change of active row recomposes each composed row.
        val rowScroll = activeRowIndex.intValue
        // Unlike the lists above, rowFocusedColumn may be shorter than the row count. With three
        // stored entries and index 5, getOrElse yields 0, so the row starts from its first column.
        val focusedCol = rowFocusedColumn.getOrElse(index) { 0 }
        // This is null when no genre has been picked for the category. The key comes from
        // the category id rather than the row position, so the choice is tied to the category.
        val selectedGenre =
            selectedGenreByCategoryId[item.id.toString()]
        // The chip requester for this row comes from a separate list indexed by the same row
        // position.
        val chipFocusRequester =
            chipFocusRequesters[index]
        // This flag is shared by all rows. It is narrowed per row through rowFocusable before it
        // reaches the list.
        val isActiveRow = cardsFocusEnabled.value
        // Every row receives the same banner flag unchanged. ClearAndInvokeAction sets this same
        // state to false.
        val rowFocusDimmed = isBannerRowActive.value
        // A category with no children never gets card focus. If the screen-wide flag is true but
        // childrens is empty, cardsFocusEnabled below is false.
        val rowFocusable = item.childrens.isNotEmpty()
        // Callback objects are created anew on each composition of this row. The move handlers get
        // the shared list state, coroutine scope, banner data and verticalNavigationJob.
        // onOpenDrawerFromFirstItem wraps the drawer callback in ClearAndInvokeAction, so
        // saveFocusState runs with resetColumns true and the card and banner flags are cleared
        // before the drawer callback runs. onListFocused is the screen's own callback, passed
        // straight through.
        DaltaLinContentsList(
            category = item,
            rowIndex = index,
            focusedRow = rowScroll,
            focusedColumn = focusedCol,
            selectedGenre = selectedGenre,
            focusRequesters = focusRequesters,
            genreFocusRequester = chipFocusRequester,
            cardsFocusEnabled = isActiveRow && rowFocusable,
            isBannerRowActive = rowFocusDimmed,
            onFocusedColumnChange = SnapshotIndexSetter(
                rowFocusedColumn,
                index,
                lastBannerUserInteractionMs,
            ),
            onSelectedGenreChange = TextValueWatcher(
                selectedGenreByCategoryId,
                item,
                rowFocusedColumn,
                index,
                lastBannerUserInteractionMs,
                pendingFocusRestore,
            ),
            onChipAreaFocused = ClearSelectionAction(
                index,
                lastBannerUserInteractionMs,
                isBannerRowActive,
                activeRowIndex,
            ),
            onRowBecameActive = ClearSelectionAltAction(
                index,
                lastBannerUserInteractionMs,
                isBannerRowActive,
                activeRowIndex,
            ),
            onMoveUp = RefreshLayoutAction(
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
                viewModel,
            ),
            onMoveUpFromHeader = RefreshLayoutAltAction(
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
                viewModel,
            ),
            onMoveDown = RefreshLayoutForwardAction(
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
                viewModel,
            ),
            onListFocused = onDaltaLinContentFocused,
            onOpenDrawerFromFirstItem = ClearAndInvokeAction(
                onOpenDrawerFromContent,
                rowFocusedColumn,
                viewModel,
                selectedGenreByCategoryId,
                listState,
                focusedBannerColumn,
                isBannerRowActive,
                activeRowIndex,
                cardsFocusEnabled,
            ),
            onContentClick = BannerItemClickHandler(
                onVideoSelected,
                rowFocusedColumn,
                viewModel,
                selectedGenreByCategoryId,
                listState,
                focusedBannerColumn,
                isBannerRowActive,
                activeRowIndex,
                onBundleSelected,
                onGroupBundleSelected,
                onBrowseByGenreSelected,
            ),
            onViewMoreClick = ViewMoreSelectionHandler(
                onSpecialCategoriesViewMoreSelected,
                onViewMoreSelected,
                rowFocusedColumn,
                viewModel,
                selectedGenreByCategoryId,
                listState,
                focusedBannerColumn,
                isBannerRowActive,
                activeRowIndex,
            ),
        )
    }
}
