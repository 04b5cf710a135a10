/*
 * Renders one banner row of the category list and routes the row's focus, navigation and click
 * events into state shared with the rest of the screen. The constructor receives that state: page
 * and row indices, the dismissed, expanded and banner-active flags, the focusRequestPending long
 * state, focus requesters, the focus job and selected genres. invoke draws DaltaLinBannerRow with
 * callbacks, and each callback hands the matching state to one private helper. The helpers change
 * flags in a fixed order and then delegate to package-level functions such as saveFocusState,
 * onItemSelected, onBannerClick and moveFromBannerDown. The row reads the same state objects the
 * callbacks write, so each change feeds the next composition.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import domain.BannerItemDomain
import domain.ItemDomain
import domain.DaltaLinCategoryDomain
import domain.toContentItem
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinBannerRow
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.ScreenState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinCategoriesViewModel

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
    private val focusRequestPending: MutableLongState,
    private val bannerActive: MutableState<Boolean>,
    private val rowIndices: SnapshotStateList<Int>,
    private val rowFocusRequesterLists: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    private val focusedRowIndex: MutableIntState,
    private val focusJob: MutableState<Job?>,
    private val selectedGenreByCategoryId: SnapshotStateMap<String, String>
) {
    /**
     * Taking a LazyItemScope lets an instance be called straight from a lazy list item block. The
     * scope is passed on, but renderCategoryItem does not read it.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        renderCategoryItem(itemScope)
    }

    @Composable
    fun renderCategoryItem(itemScope: LazyItemScope) {
        // Inputs are read from state on every composition: the row is reported active from
        // dismissedState and card focus is enabled from expandedState. Moving up from the banner
        // is a no-op, and list focus simply runs onRetry.
        DaltaLinBannerRow(
            items = groups.value,
            focusRequesters = rowFocusRequesters,
            focusedColumn = pageIndex.intValue,
            isBannerRowActive = dismissedState.value,
            cardsFocusEnabled = expandedState.value,
            onFocusedColumnChange = { index ->
                resetSelection(focusRequestPending, pageIndex, index)
            },
            onBannerRowBecameActive = { focusRequestPending.handleFocusRequest(bannerActive, dismissedState) },
            onMoveUpFromBanner = { },
            onMoveDownFromBanner = {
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
            onOpenDrawerFromFirstItem = {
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
            onListFocused = onRetry,
            onBannerClick = { selectedCategory ->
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
            modifier = Modifier.fillMaxWidth(),
        )
    }

    /**
     * Records the banner interaction before storing the new column. For example, moving focus to
     * column 3 first marks focusRequestPending, then sets pageIndex to 3.
     */
    private fun resetSelection(
        focusRequestPending: MutableLongState,
        pageIndex: MutableIntState,
        index: Int
    ) {
        markBannerInteraction(focusRequestPending)
        pageIndex.intValue = index
    }

    /**
     * Runs when the drawer is opened from the first banner item. The helper's parameters are the
     * same objects held by this class, passed through explicitly.
     */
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
        expandedState.value = false
        // Reload from the first row and mark the list as dismissed before notifying the caller
        saveFocusState(
            rowFocusedColumn = rowIndices,
            viewModel = viewModel,
            selectedGenreByCategoryId = selectedGenreByCategoryId,
            listState = listState,
            focusedBannerColumn = pageIndex,
            isBannerRowActive = dismissedState,
            activeRowIndex = focusedRowIndex,
            resetColumns = true
        )
        // Set only after saveFocusState, so saveFocusState receives the flag's earlier value as
        // isBannerRowActive. onPlaceholderClick runs last, after the flag is already true and
        // expandedState is already false.
        dismissedState.value = true
        onPlaceholderClick()
    }

    /**
     * Takes a BannerItemDomain from the row. The banner is converted with toContentItem only for
     * onItemSelected, while onBannerClick reads its fields straight from the banner.
     * dismissedState fills the parameter slot that BannerItemClickHandler fills with its isLoading
     * state.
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
        // Runs before onBannerClick, and both receive the same shared state objects.
        onItemSelected(
            onItemClick,
            rowIndices,
            viewModel,
            selectedGenreByCategoryId,
            listState,
            pageIndex,
            dismissedState,
            focusedRowIndex,
            bannerItem.toContentItem()
        )
        // A null objectType becomes an empty string. A null or empty genres or languages list
        // gives null for its argument, and a null releaseYear stays null instead of becoming text.
        onBannerClick(
            onNavigationItem,
            onNavigationAction,
            onLanguageSelected,
            rowIndices,
            viewModel,
            selectedGenreByCategoryId,
            listState,
            pageIndex,
            dismissedState,
            focusedRowIndex,
            bannerItem.objectType.orEmpty(),
            bannerItem.contentId,
            bannerItem.slug,
            bannerItem.name,
            bannerItem.images?.mastheadLogo,
            bannerItem.images?.backgroundImage,
            bannerItem.name,
            bannerItem.genres?.firstOrNull(),
            bannerItem.languages?.firstOrNull(),
            bannerItem.description,
            bannerItem.rated?.name,
            bannerItem.releaseYear?.toString()
        )
    }

    // Ignored while the banner blocks focus; otherwise requests focus once and marks the list as dismissed
    private fun MutableLongState.handleFocusRequest(
        bannerActive: MutableState<Boolean>,
        dismissedState: MutableState<Boolean>
    ) {
        // While bannerActive is true, nothing changes, including dismissedState.
        if (bannerActive.value) return
        // markBannerInteraction runs only on the change from not dismissed to dismissed. Repeated
        // activations while the row is already dismissed leave focusRequestPending untouched.
        if (!dismissedState.value) {
            markBannerInteraction(this)
        }
        dismissedState.value = true
    }

    /**
     * Only forwards to moveFromBannerDown, with the same arguments in the same order. The rowIndex
     * passed is this item's own index from the constructor.
     */
    private fun relayoutCategories(
        selectedRow: ScreenState,
        rowIndices: SnapshotStateList<Int>,
        categories: List<DaltaLinCategoryDomain>,
        listState: LazyListState,
        scope: CoroutineScope,
        focusRequestPending: MutableLongState,
        rowFocusRequesterLists: SnapshotStateList<SnapshotStateList<FocusRequester>>,
        pageIndex: MutableIntState,
        focusedRowIndex: MutableIntState,
        focusJob: MutableState<Job?>,
        rowIndex: Int,
        dismissedState: MutableState<Boolean>
    ) {
        moveFromBannerDown(
            selectedRow,
            rowIndices,
            categories,
            listState,
            scope,
            focusRequestPending,
            rowFocusRequesterLists,
            pageIndex,
            focusedRowIndex,
            focusJob,
            rowIndex,
            dismissedState
        )
    }
}
