/*
 * Draws the banner row at the top of the genre browse list and links its focus and click events to
 * shared Compose state and to helper functions. The class only holds the screen's state objects
 * and callbacks. invoke feeds their current values into DaltaLinBannerRow and supplies lambdas for
 * several jobs: updating the focused banner column, the active flag and the last-interaction time;
 * handing focus down into the category rows; resetting before the drawer opens; and dispatching
 * banner clicks. The state objects are shared with the category-row handlers, so each change made
 * here is visible to those handlers too.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.remember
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
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinBrowseByGenreViewModel

/** Banner row item of the genre browse list. */
internal class GenreListItemContent(
    private val focusRequesters: List<FocusRequester>,
    private val screenState: ScreenState,
    private val categories: List<DaltaLinCategoryDomain>,
    private val listState: LazyListState,
    private val scope: CoroutineScope,
    private val columnIndex: Int,
    private val onBack: () -> Unit,
    private val viewModel: DaltaLinBrowseByGenreViewModel,
    private val onReset: () -> Unit,
    private val onItemClick: (ItemDomain) -> Unit,
    private val onBundleClick: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onGroupBundleClick: (DaltaLinBundleMastheadArgs) -> Unit,
    private val onAction: (String, String) -> Unit,
    private val bannerItems: State<List<BannerItemDomain>>,
    private val focusedBannerColumn: MutableIntState,
    private val bannerRowActive: MutableState<Boolean>,
    private val cardsFocusEnabled: MutableState<Boolean>,
    private val lastBannerInteraction: MutableLongState,
    private val pendingFocusRestore: MutableState<Boolean>,
    private val focusedColumns: SnapshotStateList<Int>,
    private val rowFocusRequesters: SnapshotStateList<SnapshotStateList<FocusRequester>>,
    private val activeRowIndex: MutableIntState,
    private val trailerJob: MutableState<Job?>,
    private val selectedGenreByCategoryId: SnapshotStateMap<Int, String>
) {
    /**
     * Composition reads bannerItems, focusedBannerColumn, bannerRowActive and cardsFocusEnabled,
     * so a change to any one of them redraws the row with the new values.
     */
    @Composable
    operator fun invoke() {
        // Every callback is wrapped in remember, so each lambda instance survives recomposition.
        // The keyed lambdas are rebuilt only when one of their keys changes. The unkeyed lambdas
        // keep the one created in the first composition, together with the instance it captured.
        // Moving up from the banner runs an empty lambda, so it changes no state here.
        DaltaLinBannerRow(
            items = bannerItems.value,
            focusRequesters = focusRequesters,
            focusedColumn = focusedBannerColumn.intValue,
            isBannerRowActive = bannerRowActive.value,
            cardsFocusEnabled = cardsFocusEnabled.value,
            onFocusedColumnChange = remember<(Int) -> Unit> {
                { index ->
                    markBannerInteraction(lastBannerInteraction)
                    // Each column change that the row reports counts as an interaction: the
                    // timestamp is stamped first, then the reported index is stored.
                    focusedBannerColumn.intValue = index
                }
            },
            onBannerRowBecameActive = remember<() -> Unit> {
                // The label lets the early return leave only this lambda and not the composable.
                onMoveFromBannerRow@{
                    // While a focus restore is pending, activation is ignored completely, so
                    // neither the timestamp nor the active flag changes.
                    if (pendingFocusRestore.value) return@onMoveFromBannerRow
                    // The timestamp is stamped only on the switch from inactive to active.
                    // Repeated calls while the row is already active leave it as it was.
                    if (!bannerRowActive.value) markBannerInteraction(lastBannerInteraction)
                    // Setting the flag is repeatable: a second call while it is already true
                    // changes nothing.
                    bannerRowActive.value = true
                }
            },
            onMoveUpFromBanner = remember<() -> Unit> { { } },
            onMoveDownFromBanner = remember<() -> Unit>(screenState, categories, listState, scope, columnIndex) {
                {
                    // This lambda is rebuilt only when screenState, categories, listState, scope
                    // or columnIndex changes. The other holders passed here, such as trailerJob
                    // and rowFocusRequesters, are read from the instance that built it.
                    screenState.moveFromBannerDownShared(
                        focusedColumns, categories, listState, scope, lastBannerInteraction,
                        rowFocusRequesters, focusedBannerColumn, activeRowIndex, trailerJob,
                        columnIndex, bannerRowActive
                    )
                }
            },
            onListFocused = onBack,
            onOpenDrawerFromFirstItem = remember<() -> Unit>(viewModel, listState, onReset) {
                {
                    // Opening the drawer from the first banner item passes onReset and the shared
                    // state to resetAndInvokeShared. Unlike the dispatchers, this helper also
                    // receives cardsFocusEnabled. The lambda is rebuilt only when viewModel,
                    // listState or onReset changes.
                    resetAndInvokeShared(
                        onReset, lastBannerInteraction, focusedColumns, viewModel,
                        selectedGenreByCategoryId, listState, activeRowIndex,
                        focusedBannerColumn, bannerRowActive, cardsFocusEnabled
                    )
                }
            },
            onBannerClick = remember<(BannerItemDomain) -> Unit>(viewModel, listState, onItemClick, onBundleClick, onGroupBundleClick, onAction) {
                { bannerItem ->
                    dispatchVideoAction(
                        onItemClick, focusedColumns, viewModel, selectedGenreByCategoryId,
                        listState, activeRowIndex, focusedBannerColumn, bannerRowActive,
                        bannerItem.toContentItem()
                    )
                    // Every banner click goes to both dispatchers, video first and then browse,
                    // with no guard here. Title and genreTitle both carry the item name. Genre and
                    // language use the first entry and are null when the list is null or empty.
                    // releaseYear and rated stay null when absent.
                    dispatchBrowseAction(
                        bundleMastheadClick = onBundleClick,
                        groupBundleMastheadClick = onGroupBundleClick,
                        onOpenGenre = onAction,
                        focusedColumns = focusedColumns,
                        viewModel = viewModel,
                        selectedGenreByCategoryId = selectedGenreByCategoryId,
                        listState = listState,
                        activeRowIndex = activeRowIndex,
                        focusedBannerColumn = focusedBannerColumn,
                        bannerRowActive = bannerRowActive,
                        objectType = bannerItem.objectType,
                        contentId = bannerItem.contentId,
                        mastheadLogo = bannerItem.images?.mastheadLogo,
                        backgroundImage = bannerItem.images?.backgroundImage,
                        title = bannerItem.name,
                        genre = bannerItem.genres?.firstOrNull(),
                        language = bannerItem.languages?.firstOrNull(),
                        description = bannerItem.description,
                        rated = bannerItem.rated?.name,
                        releaseYear = bannerItem.releaseYear?.toString(),
                        slug = bannerItem.slug,
                        genreTitle = bannerItem.name
                    )
                }
            },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
