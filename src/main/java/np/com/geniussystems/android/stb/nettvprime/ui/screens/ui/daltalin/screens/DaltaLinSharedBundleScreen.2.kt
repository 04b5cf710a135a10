package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import domain.ItemDomain
import kotlinx.coroutines.android.awaitFrame as awaitNextFrame
import icons.BundleStateIcons
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.detail_screen.DetailInformationDialog
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleEmptyState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleEpisodesList
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleTab
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleTabs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.FadingEdgesContainer
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.ListLoadingPlaceholder
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.MastheadBackdropSpec
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.MastheadLoadingPlaceholder
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinMastheadBackdrop
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinMastheadOverlay
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.cardCountForRow
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.clampColumnIndex
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.firstNonEmptyRowIndex
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.lastVisitedColumnForRow
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.RelatedContentState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinDetailsByBundleViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
/**
 * Same control points as the library's LinearOutSlowInEasing.
 */
private val BundleListEasing = CubicBezierEasing(0f, 0f, 0.2f, 1f)
/**
 * Shared by the Watch Latest Episode and View More pills so both have the same size.
 */
private val horizontalPadding = 14.dp
private val verticalPadding = 10.dp

@Composable
fun DaltaLinSharedBundleScreen(
    mastheadArgs: DaltaLinBundleMastheadArgs,
    onBack: () -> Unit,
    onPlay: (ItemDomain, List<ItemDomain>) -> Unit = { _, _ -> },
    onExploreItemSelected: (String, String, String) -> Unit = { _, _, _ -> },
    onOpenDetails: (DaltaLinBundleMastheadArgs) -> Unit = {},
    onOpenPlayer: (DaltaLinBundleMastheadArgs) -> Unit = {},
    viewModel: DaltaLinDetailsByBundleViewModel = hiltViewModel(),
) {
    val contentId = mastheadArgs.contentId
    // Remembered per contentId, so takeRestoreState is called once per bundle and not on every
    // recomposition. A non-null result means focus and tab should be restored, not set to their
    // defaults.
    val restoreState = remember(contentId) { viewModel.takeRestoreState(contentId) }
    val title = mastheadArgs.title
    val description = mastheadArgs.description
    val imageUrl = mastheadArgs.imageUrl
    val genre = mastheadArgs.genre
    val language = mastheadArgs.language
    val ageRating = mastheadArgs.ageRating
    val releaseYear = mastheadArgs.releaseYear
    val duration = mastheadArgs.duration

    val exploreCategoriesState = viewModel.exploreCategories.collectAsState()
    val seasonCategoriesState = viewModel.seasonCategories.collectAsState()
    val episodeCategoriesState = viewModel.episodeCategories.collectAsState()
    val relatedContentState = viewModel.relatedContentState.collectAsState()
    val relatedLoadedState = viewModel.relatedLoaded.collectAsState()
    val isLoading = viewModel.isLoading.collectAsState()
    val isLoadingMoreEpisodes = viewModel.isLoadingMoreEpisodes.collectAsState()
    val hasLoadError = viewModel.hasLoadError.collectAsState()

    // Explore is chosen only when a restore state says the explore tab was last used. Everything
    // else, including no restore state, starts on Episodes.
    val activeTab = remember(contentId) {
        mutableStateOf(
            if (restoreState != null && !restoreState.isEpisodesTab) BundleTab.EXPLORE else BundleTab.EPISODES,
        )
    }

    val exploreCategories = exploreCategoriesState.value
    val seasonCategories = seasonCategoriesState.value
    val episodeCategories = episodeCategoriesState.value
    val relatedContent = relatedContentState.value
    val relatedLoaded = relatedLoadedState.value
    // The keys rebuild the derived state whenever any collected value, the active tab or a
    // masthead field changes. derivedStateOf then reads the State holders passed in.
    val screenState = remember(
        exploreCategories,
        seasonCategories,
        episodeCategories,
        relatedContent,
        relatedLoaded,
        activeTab.value,
        contentId,
        title,
        description,
        imageUrl,
        genre,
        language,
        ageRating,
        releaseYear,
        duration,
    ) {
        derivedStateOf {
            buildBundleScreenState(
                title,
                description,
                imageUrl,
                genre,
                language,
                ageRating,
                releaseYear,
                duration,
                contentId,
                episodeCategoriesState,
                seasonCategoriesState,
                relatedContentState,
                activeTab,
                exploreCategoriesState,
                relatedLoadedState,
            )
        }
    }
    val exploreSettled = screenState.value.isExploreSettled
    val showBothTabs = screenState.value.showBothTabs
    val showExploreOnly = screenState.value.showExploreOnly
    val showTabs = screenState.value.showTabs
    val episodeItems = screenState.value.episodeItems
    val dataItems = screenState.value.dataItems
    val featuredItem = screenState.value.featuredItem
    val backdropImageUrl = screenState.value.backdropImageUrl
    val isCompactMasthead = screenState.value.isCompactMasthead
    val hasWatchButton = screenState.value.hasWatchButton

    val listAnchorFocusRequester = remember { FocusRequester() }
    val threeDotFocusRequester = remember { FocusRequester() }
    val watchButtonFocusRequester = remember { FocusRequester() }
    val episodesTabFocusRequester = remember { FocusRequester() }
    val exploreTabFocusRequester = remember { FocusRequester() }
    // One focus requester per visible card of every explore row.
    val rowFocusRequesters = remember(dataItems) {
        dataItems.map { category -> List(cardCountForRow(category.items.size)) { FocusRequester() } }
    }
    val exploreRelatedListState = rememberLazyListState()
    val pendingAlignExploreRowAfterTab = remember { mutableIntStateOf(-1) }
    // Recreated whenever episodeItems changes, one requester per episode.
    val episodeFocusRequesters = remember(episodeItems) { List(episodeItems.size) { FocusRequester() } }
    // Not keyed on contentId, so these indices carry over to a new bundle until the tab and row
    // effects below reset or clamp them.
    val focusedRowIndex = remember { mutableIntStateOf(restoreState?.rowIndex ?: 0) }
    val focusedColumnIndex = remember { mutableIntStateOf(restoreState?.columnIndex ?: 0) }
    val focusedEpisodeIndex = remember { mutableIntStateOf(restoreState?.episodeIndex ?: 0) }
    // Column memory per explore row. It is resized to dataItems by the effect further down.
    val rowLastVisitedColumn = remember(contentId) { mutableStateListOf<Int>() }
    val isListActive = remember(contentId) {
        mutableStateOf(restoreState != null && !restoreState.restoreToMasthead)
    }
    val isTabAreaActivated = remember(contentId) { mutableStateOf(false) }
    val tabFocusRequestToken = remember(contentId) { mutableIntStateOf(0) }
    val mastheadFocusRequestToken = remember(contentId) { mutableIntStateOf(0) }
    // True while a restore state for this bundle has not been applied yet. The default tab and
    // focus-reset effects stay idle while it is set.
    val pendingRestoreFromPlayer = remember(contentId) { mutableStateOf(restoreState != null) }
    val pendingExploreFocusRestore = remember(contentId) { mutableStateOf<Pair<Int, Int>?>(null) }
    val returningFromChild = remember(contentId) { mutableStateOf(false) }
    val pendingExploreRestoreAfterChildResume = remember(contentId) { mutableStateOf<Pair<Int, Int>?>(null) }
    val pendingReturnFocusToMastheadArea = remember(contentId) { mutableStateOf(false) }
    val isWatchButtonFocused = remember { mutableStateOf(false) }
    val isViewMoreFocused = remember { mutableStateOf(false) }
    val showInfoDialog = remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Default tab choice only. It stays out of the way while a restore is pending, and never runs
    // once a restore state existed for this bundle, so a restored tab is not overwritten later.
    LaunchedEffect(showBothTabs, showExploreOnly, pendingRestoreFromPlayer.value) {
        if (pendingRestoreFromPlayer.value) return@LaunchedEffect
        if (restoreState != null) return@LaunchedEffect
        activeTab.value = if (showExploreOnly) BundleTab.EXPLORE else BundleTab.EPISODES
    }

    val rowLazyListStates = remember(contentId) { mutableStateListOf<LazyListState>() }
    // Keep one scroll state per explore row.
    LaunchedEffect(dataItems.size) {
        if (rowLazyListStates.size < dataItems.size) {
            repeat(dataItems.size - rowLazyListStates.size) {
                rowLazyListStates.add(LazyListState())
            }
        } else if (rowLazyListStates.size > dataItems.size) {
            repeat(rowLazyListStates.size - dataItems.size) {
                rowLazyListStates.removeLast()
            }
        }
    }

    LaunchedEffect(contentId) {
        viewModel.loadBundle(contentId)
    }

    // Re-registered whenever returningFromChild flips. `this` is passed so that observeChildResume
    // can return the disposal.
    DisposableEffect(lifecycleOwner, returningFromChild.value) {
        observeChildResume(
            lifecycleOwner,
            returningFromChild,
            focusedRowIndex,
            focusedColumnIndex,
            pendingExploreRestoreAfterChildResume,
            this,
        )
    }

    // Weight pairs that set how much height the list gets when compact or full, used for
    // listWeightFraction below.
    val mastheadWeight = if (isCompactMasthead) 1.8f else 1.65f
    val listWeight = if (isCompactMasthead) 0.2f else 0.35f
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // Converts the screen size from dp to px. For example, 960 dp at density 2.0 gives 1920 px.
    val screenWidthPx = density.density * configuration.screenWidthDp
    val screenHeightPx = density.density * configuration.screenHeightDp
    // Share of the height given to the list. Compact: 0.2 / (1.8 + 0.2) = 0.1. Otherwise: 0.35 /
    // (1.65 + 0.35) = 0.175.
    val listWeightFraction = listWeight / (mastheadWeight + listWeight)
    // Goes from 0 (masthead shown) to 1 (list expanded) over 420 ms whenever isListActive changes.
    val expandProgress = animateFloatAsState(
        targetValue = if (isListActive.value) 1f else 0f,
        animationSpec = tween(durationMillis = 420, easing = FastOutSlowInEasing),
        label = "bundleListExpandProgress",
    )

    // Any tab change, including the first composition, resets focus to column 0 of the first
    // non-empty explore row and to the first episode. It is skipped while a restore is pending.
    LaunchedEffect(activeTab.value) {
        if (pendingRestoreFromPlayer.value) return@LaunchedEffect
        val firstRow = dataItems.indexOfFirst { it.items.isNotEmpty() }
        if (firstRow >= 0) {
            focusedRowIndex.intValue = firstRow
            focusedColumnIndex.intValue = 0
        } else {
            focusedRowIndex.intValue = 0
            focusedColumnIndex.intValue = 0
        }
        focusedEpisodeIndex.intValue = 0
    }

    // Initial focus, or the focus restored after returning from the player.
    LaunchedEffect(
        contentId,
        isLoading.value,
        hasWatchButton,
        showTabs,
        dataItems.isNotEmpty(),
        episodeFocusRequesters.isNotEmpty(),
    ) {
        if (isLoading.value) return@LaunchedEffect
        // Waits one frame so the masthead buttons are composed and attached. requestFocus on an
        // unattached FocusRequester throws, and runCatching swallows that case.
        awaitNextFrame()
        if (!pendingRestoreFromPlayer.value) {
            // A restore already ran for this bundle. Reruns on key changes must not pull focus
            // back to the masthead.
            if (restoreState != null) return@LaunchedEffect
            // Masthead start: the list stays collapsed and the tab area inactive before the watch
            // button or View More takes focus.
            isListActive.value = false
            isTabAreaActivated.value = false
            runCatching {
                if (hasWatchButton) {
                    watchButtonFocusRequester.requestFocus()
                } else {
                    threeDotFocusRequester.requestFocus()
                }
            }
            return@LaunchedEffect
        }
        if (restoreState == null || !restoreState.restoreToMasthead) {
            // The episode list is not ready yet. pendingRestoreFromPlayer stays true, and the
            // effect runs again when episodeFocusRequesters becomes non-empty.
            if (restoreState != null && restoreState.isEpisodesTab && episodeFocusRequesters.isEmpty()) {
                return@LaunchedEffect
            }
            // Same wait for explore rows; it reruns when dataItems becomes non-empty.
            if (restoreState != null && !restoreState.isEpisodesTab && dataItems.isEmpty()) {
                return@LaunchedEffect
            }
            // Cleared before any suspension, so a rerun caused by a key change does not start the
            // restore a second time.
            pendingRestoreFromPlayer.value = false
            isTabAreaActivated.value = false
            if (restoreState != null && restoreState.isEpisodesTab && episodeFocusRequesters.isNotEmpty()) {
                isListActive.value = true
                focusedEpisodeIndex.intValue =
                    restoreState.episodeIndex.coerceIn(0, episodeFocusRequesters.lastIndex)
                // One frame after isListActive turns true, so the expanding list is composed
                // before focus is requested.
                awaitNextFrame()
                runCatching { episodeFocusRequesters.first().requestFocus() }
                return@LaunchedEffect
            }
            if (restoreState != null && dataItems.isNotEmpty()) {
                isListActive.value = true
                val row = restoreState.rowIndex.coerceIn(0, dataItems.lastIndex)
                val column = clampColumnIndex(dataItems, row, restoreState.columnIndex)
                focusedRowIndex.intValue = row
                focusedColumnIndex.intValue = column
                // rowLastVisitedColumn is resized in a separate effect and may still be shorter
                // than dataItems here.
                if (row >= 0 && row < rowLastVisitedColumn.size) {
                    rowLastVisitedColumn[row] = column
                }
                // The card is not focused directly. The target cell is handed to ExploreRelatedRow
                // through pendingExploreFocusRestore.
                pendingExploreFocusRestore.value = row to column
                awaitNextFrame()
                // LazyColumn composes only rows near the viewport. Scrolling the target row to the
                // top lets it be composed so it can take focus.
                runCatching { exploreRelatedListState.scrollToItem(row, 0) }
                return@LaunchedEffect
            }
            pendingExploreFocusRestore.value = null
            return@LaunchedEffect
        }
        // A restore to the masthead needs the watch button. Without one, the restore stays
        // pending, and it completes when hasWatchButton changes.
        if (!hasWatchButton) return@LaunchedEffect
        pendingRestoreFromPlayer.value = false
        isListActive.value = false
        isTabAreaActivated.value = false
        awaitNextFrame()
        runCatching { watchButtonFocusRequester.requestFocus() }
    }

    // Returns focus to the masthead area only after the list has collapsed, then clears the
    // request so it runs once.
    LaunchedEffect(isListActive.value, pendingReturnFocusToMastheadArea.value) {
        if (isListActive.value || !pendingReturnFocusToMastheadArea.value) return@LaunchedEffect
        awaitNextFrame()
        if (showTabs) {
            focusActiveTab(showBothTabs, episodesTabFocusRequester, exploreTabFocusRequester, activeTab)
        } else {
            focusMastheadAction(isTabAreaActivated, hasWatchButton, watchButtonFocusRequester, threeDotFocusRequester)
        }
        pendingReturnFocusToMastheadArea.value = false
    }

    // Token 0 means no tab focus has been requested yet. Each new token value asks again. Two
    // frames let the isListActive and isTabAreaActivated changes recompose and lay out before the
    // request.
    LaunchedEffect(tabFocusRequestToken.intValue, showTabs, isListActive.value, isTabAreaActivated.value) {
        if (tabFocusRequestToken.intValue == 0) return@LaunchedEffect
        if (!showTabs || !isListActive.value || !isTabAreaActivated.value) return@LaunchedEffect
        awaitNextFrame()
        awaitNextFrame()
        focusActiveTab(showBothTabs, episodesTabFocusRequester, exploreTabFocusRequester, activeTab)
    }

    // Same token scheme for the masthead actions. They are focusable only while isListActive is
    // false, so the request waits two frames after the list collapses.
    LaunchedEffect(mastheadFocusRequestToken.intValue, isListActive.value) {
        if (mastheadFocusRequestToken.intValue == 0) return@LaunchedEffect
        if (isListActive.value) return@LaunchedEffect
        awaitNextFrame()
        awaitNextFrame()
        focusMastheadAction(isTabAreaActivated, hasWatchButton, watchButtonFocusRequester, threeDotFocusRequester)
    }

    // Keep the per-row column memory and the focused cell inside the current explore rows.
    LaunchedEffect(dataItems, rowFocusRequesters.size) {
        while (rowLastVisitedColumn.size < dataItems.size) {
            rowLastVisitedColumn.add(0)
        }
        while (rowLastVisitedColumn.size > dataItems.size) {
            rowLastVisitedColumn.removeAt(rowLastVisitedColumn.lastIndex)
        }
        if (dataItems.isEmpty()) {
            focusedRowIndex.intValue = 0
            focusedColumnIndex.intValue = 0
            return@LaunchedEffect
        }
        val firstRow = firstNonEmptyRowIndex(dataItems)
        if (firstRow < 0) {
            focusedRowIndex.intValue = 0
            focusedColumnIndex.intValue = 0
            return@LaunchedEffect
        }
        val row = focusedRowIndex.intValue
        if (row < 0 || row >= dataItems.size || dataItems[focusedRowIndex.intValue].items.isEmpty()) {
            focusedRowIndex.intValue = firstRow
            // The column comes from the memory of the row being jumped to, not from the row that
            // was left.
            focusedColumnIndex.intValue = lastVisitedColumnForRow(dataItems, rowLastVisitedColumn, firstRow)
        }
        focusedColumnIndex.intValue =
            clampColumnIndex(dataItems, focusedRowIndex.intValue, focusedColumnIndex.intValue)
    }

    // The upper bound never drops below 0. coerceIn(0, -1) would throw on an empty list; for
    // example, size 0 gives the range 0..0 and the index becomes 0.
    LaunchedEffect(episodeItems.size) {
        focusedEpisodeIndex.intValue =
            focusedEpisodeIndex.intValue.coerceIn(0, (episodeItems.size - 1).coerceAtLeast(0))
    }

    LaunchedEffect(
        pendingExploreRestoreAfterChildResume.value,
        activeTab.value,
        showBothTabs,
        showExploreOnly,
        dataItems.size,
    ) {
        val pending = pendingExploreRestoreAfterChildResume.value ?: return@LaunchedEffect
        // Switching the tab re-runs this effect, because activeTab is a key. The restore then
        // continues on the next run with the explore list shown.
        if (showBothTabs && activeTab.value != BundleTab.EXPLORE) {
            activeTab.value = BundleTab.EXPLORE
            return@LaunchedEffect
        }
        // Proceeds only when the explore rows are what is on screen: either explore is the only
        // content, or both tabs exist and Explore is selected.
        if (!showExploreOnly && (!showBothTabs || activeTab.value != BundleTab.EXPLORE)) return@LaunchedEffect
        val pendingRow = pending.first
        // Rows may not be loaded yet. dataItems.size is a key, so the effect retries when rows
        // arrive, and the pending pair stays set until then.
        if (pendingRow < 0 || pendingRow >= dataItems.size) return@LaunchedEffect
        val row = pending.first
        val column = clampColumnIndex(dataItems, row, pending.second)
        focusedRowIndex.intValue = row
        focusedColumnIndex.intValue = column
        if (row >= 0 && row < rowLastVisitedColumn.size) {
            rowLastVisitedColumn[row] = column
        }
        isListActive.value = true
        isTabAreaActivated.value = false
        awaitNextFrame()
        runCatching { exploreRelatedListState.scrollToItem(row, 0) }
        pendingExploreFocusRestore.value = row to column
        // Cleared only after the focus target is recorded, so a retry for missing rows keeps the
        // request.
        pendingExploreRestoreAfterChildResume.value = null
        viewModel.takeRestoreState(contentId)
    }

    // The value -1 means no pending alignment. Every path sets it back to -1, so asking again for
    // the same row index changes the key and runs this effect again.
    LaunchedEffect(pendingAlignExploreRowAfterTab.intValue) {
        if (pendingAlignExploreRowAfterTab.intValue < 0) return@LaunchedEffect
        val row = pendingAlignExploreRowAfterTab.intValue
        // `&&` binds tighter than `||`. This bails out when the explore list is not the one shown,
        // or when the row is out of range for the current rows.
        if (!showExploreOnly && (!showBothTabs || activeTab.value != BundleTab.EXPLORE) ||
            row < 0 || row >= dataItems.size
        ) {
            pendingAlignExploreRowAfterTab.intValue = -1
            return@LaunchedEffect
        }
        awaitNextFrame()
        awaitNextFrame()
        exploreRelatedListState.scrollToItem(row, 0)
        pendingAlignExploreRowAfterTab.intValue = -1
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onKeyEvent {
                // onKeyEvent runs after the focused child has had the event, so Back reaches
                // onBack only when no child consumed it.
                if (it.type == KeyEventType.KeyDown && it.key == Key.Back) {
                    onBack()
                    true
                } else {
                    false
                }
            },
    ) root@{
        DaltaLinMastheadBackdrop(
            MastheadBackdropSpec(backdropImageUrl, featuredItem?.title, false),
            screenWidthPx,
            screenHeightPx,
            Modifier
                .fillMaxSize()
                .graphicsLayer { backdropLayer(expandProgress, this) },
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 0.dp),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { mastheadColumnLayer(expandProgress, this) },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) mastheadColumn@{
                // Scaled top spacer that pushes the masthead text below the screen top.
                Box(modifier = Modifier.height(shs(120)))
                if (isLoading.value) {
                    MastheadLoadingPlaceholder(
                        Modifier
                            .fillMaxWidth()
                            .padding(
                                start = sws(24),
                                end = sws(24),
                                bottom = shs(48),
                            ),
                    )
                } else {
                    DaltaLinMastheadOverlay(
                        featuredItem,
                        true,
                        false,
                        Modifier.padding(horizontal = sws(24)),
                    )
                    Row(
                        modifier = Modifier.padding(start = sws(24), top = shs(8)),
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        if (hasWatchButton) {
                            Row(
                                modifier = Modifier
                                    .focusRequester(watchButtonFocusRequester)
                                    .onFocusChanged {
                                        onWatchButtonFocusChanged(isWatchButtonFocused, isTabAreaActivated, it)
                                    }
                                    .focusProperties {
                                        applyWatchButtonFocusProperties(
                                            threeDotFocusRequester,
                                            showTabs,
                                            showBothTabs,
                                            episodesTabFocusRequester,
                                            exploreTabFocusRequester,
                                            watchButtonFocusRequester,
                                            this,
                                        )
                                    }
                                    .border(
                                        1.dp,
                                        if (isWatchButtonFocused.value) {
                                            Color.Black.copy(alpha = 0.25f)
                                        } else {
                                            Color.White.copy(alpha = 0.28f)
                                        },
                                        RoundedCornerShape(999.dp),
                                    )
                                    .background(
                                        if (isWatchButtonFocused.value) Color.White else Color.White.copy(alpha = 0.1f),
                                        RoundedCornerShape(999.dp),
                                    )
                                    .padding(horizontal = horizontalPadding, vertical = verticalPadding)
                                    .onPreviewKeyEvent {
                                        // Left is consumed before focus search runs, so focus
                                        // never moves left off the watch button.
                                        it.type == KeyEventType.KeyDown && it.key == Key.DirectionLeft
                                    }
                                    .focusable(enabled = !isListActive.value)
                                    .onKeyEvent { event ->
                                        if (event.type == KeyEventType.KeyDown) {
                                            when (event.key) {
                                                Key.DirectionRight -> {
                                                    runCatching { threeDotFocusRequester.requestFocus() }
                                                    true
                                                }
                                                // Down goes to the tabs only when tabs exist.
                                                // Otherwise the event is left unhandled for default
                                                // focus movement.
                                                Key.DirectionDown -> if (showTabs) {
                                                    isTabAreaActivated.value = true
                                                    isListActive.value = true
                                                    requestTabFocus(tabFocusRequestToken)
                                                    true
                                                } else {
                                                    false
                                                }
                                                Key.Enter, Key.DirectionCenter -> {
                                                    playBundleEpisode(
                                                        onOpenDetails,
                                                        mastheadArgs,
                                                        onOpenPlayer,
                                                        viewModel,
                                                        contentId,
                                                        showBothTabs,
                                                        episodeItems,
                                                        dataItems,
                                                        onPlay,
                                                        activeTab,
                                                        focusedRowIndex,
                                                        focusedColumnIndex,
                                                        focusedEpisodeIndex,
                                                        rowLastVisitedColumn,
                                                        returningFromChild,
                                                        episodeItems.first(),
                                                        EpisodePlayOrigin.WatchLatest,
                                                        true,
                                                    )
                                                    true
                                                }
                                                else -> false
                                            }
                                        } else {
                                            false
                                        }
                                    },
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                val iconSize = sws(16)
                                Icon(
                                    imageVector = Icons.Filled.PlayArrow,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(iconSize)
                                        .padding(end = sws(8)),
                                    tint = if (isWatchButtonFocused.value) Color.Black else Color.White,
                                )
                                Text(
                                    text = "Watch Latest Episode",
                                    color = if (isWatchButtonFocused.value) Color.Black else Color.White,
                                    fontSize = sfs(13f),
                                    fontWeight = FontWeight.SemiBold,
                                )
                            }
                        }
                        Text(
                            text = "View More",
                            modifier = Modifier
                                .padding(top = shs(2))
                                .focusRequester(threeDotFocusRequester)
                                .onFocusChanged {
                                    onViewMoreFocusChanged(isViewMoreFocused, isTabAreaActivated, it)
                                }
                                .focusProperties(
                                    ViewMoreFocusProperties(
                                        hasWatchButton,
                                        watchButtonFocusRequester,
                                        showTabs,
                                        showBothTabs,
                                        episodesTabFocusRequester,
                                        exploreTabFocusRequester,
                                        threeDotFocusRequester,
                                    ),
                                )
                                .onPreviewKeyEvent {
                                    // Left is blocked in the preview phase only without a watch
                                    // button. With one, onKeyEvent below moves focus to it.
                                    !hasWatchButton && it.type == KeyEventType.KeyDown &&
                                        it.key == Key.DirectionLeft
                                }
                                .focusable(enabled = !isListActive.value)
                                .onKeyEvent { event ->
                                    var handled = false
                                    if (event.type == KeyEventType.KeyDown) {
                                        when (event.key) {
                                            Key.DirectionLeft -> {
                                                if (hasWatchButton) {
                                                    runCatching { watchButtonFocusRequester.requestFocus() }
                                                }
                                                handled = true
                                            }
                                            // Consumed so that Right and Up never move focus off
                                            // View More.
                                            Key.DirectionRight, Key.DirectionUp -> handled = true
                                            Key.Enter, Key.DirectionCenter -> {
                                                showInfoDialog.value = true
                                                handled = true
                                            }
                                            Key.DirectionDown -> {
                                                // Down from View More goes to the watch button first
                                                // when it exists. The tabs or the list are reached
                                                // only when there is no watch button.
                                                if (hasWatchButton) {
                                                    runCatching { watchButtonFocusRequester.requestFocus() }
                                                } else if (showTabs) {
                                                    isTabAreaActivated.value = true
                                                    isListActive.value = true
                                                    requestTabFocus(tabFocusRequestToken)
                                                } else {
                                                    // With no tabs and no watch button, Down from View
                                                    // More goes to column 0 of the first non-empty
                                                    // explore row, if there is one.
                                                    val firstRow = firstNonEmptyRowIndex(dataItems)
                                                    if (firstRow >= 0) {
                                                        focusExploreCard(
                                                            dataItems,
                                                            rowFocusRequesters,
                                                            focusedRowIndex,
                                                            focusedColumnIndex,
                                                            isListActive,
                                                            firstRow,
                                                            0,
                                                        )
                                                    }
                                                }
                                                handled = true
                                            }
                                        }
                                    }
                                    handled
                                }
                                .border(
                                    1.dp,
                                    if (isViewMoreFocused.value) {
                                        Color.Black.copy(alpha = 0.25f)
                                    } else {
                                        Color.White.copy(alpha = 0.28f)
                                    },
                                    RoundedCornerShape(999.dp),
                                )
                                .background(
                                    if (isViewMoreFocused.value) Color.White else Color.White.copy(alpha = 0.1f),
                                    RoundedCornerShape(999.dp),
                                )
                                .padding(horizontal = horizontalPadding, vertical = verticalPadding),
                            color = if (isViewMoreFocused.value) Color.Black else Color.White,
                            fontSize = sfs(13f),
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }

                // Focus target between the masthead and the list; Down moves focus into the content.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(listAnchorFocusRequester)
                        .onPreviewKeyEvent {
                            // Left is consumed only while the masthead is active.
                            !isListActive.value && it.type == KeyEventType.KeyDown &&
                                it.key == Key.DirectionLeft
                        }
                        .focusable(enabled = !isListActive.value)
                        .onKeyEvent { event ->
                            val firstRow = firstNonEmptyRowIndex(dataItems)
                            // Entering the list on the Episodes tab needs at least one episode.
                            // Every other case needs a non-empty explore row.
                            val canEnterList = if (showBothTabs && activeTab.value == BundleTab.EPISODES) {
                                episodeItems.isNotEmpty()
                            } else {
                                firstRow >= 0
                            }
                            if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionDown && canEnterList) {
                                // Only without a watch button and without tabs does Down jump
                                // straight into the list. In every other case focus returns to a
                                // masthead action.
                                if (!hasWatchButton && !showTabs) {
                                    focusedRowIndex.intValue = 0
                                    focusedColumnIndex.intValue = 0
                                    focusedEpisodeIndex.intValue = 0
                                    isListActive.value = true
                                    runCatching {
                                        if (showBothTabs && activeTab.value == BundleTab.EPISODES) {
                                            // Reached only when canEnterList held for the Episodes
                                            // tab, so at least one episode requester exists.
                                            episodeFocusRequesters[0].requestFocus()
                                        } else {
                                            val row = firstNonEmptyRowIndex(dataItems)
                                            if (row >= 0) {
                                                focusExploreCard(
                                                    dataItems,
                                                    rowFocusRequesters,
                                                    focusedRowIndex,
                                                    focusedColumnIndex,
                                                    isListActive,
                                                    row,
                                                    0,
                                                )
                                            }
                                        }
                                    }
                                } else {
                                    focusMastheadAction(
                                        isTabAreaActivated,
                                        hasWatchButton,
                                        watchButtonFocusRequester,
                                        threeDotFocusRequester,
                                    )
                                }
                                true
                            } else {
                                false
                            }
                        },
                )

                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            listContainerLayer(screenHeightPx, listWeightFraction, expandProgress, this)
                        }
                        .clipToBounds(),
                ) {
                    if (isLoading.value) {
                        ListLoadingPlaceholder(
                            Modifier
                                .fillMaxSize()
                                .clipToBounds(),
                        )
                    } else {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            if (showTabs) {
                                BundleTabs(
                                    showBothTabs,
                                    activeTab.value,
                                    isTabAreaActivated.value,
                                    { selectEpisodesTab(activeTab) },
                                    { selectExploreTab(activeTab) },
                                    episodesTabFocusRequester,
                                    exploreTabFocusRequester,
                                    isListActive.value || isTabAreaActivated.value,
                                    isListActive.value || isTabAreaActivated.value,
                                    {
                                        returnFocusToMasthead(
                                            isTabAreaActivated,
                                            isListActive,
                                            mastheadFocusRequestToken,
                                        )
                                    },
                                    {
                                        moveFocusFromTabsIntoList(
                                            showBothTabs,
                                            episodeFocusRequesters,
                                            this@mastheadColumn,
                                            dataItems,
                                            rowLastVisitedColumn,
                                            showExploreOnly,
                                            isTabAreaActivated,
                                            activeTab,
                                            focusedEpisodeIndex,
                                            isListActive,
                                            focusedRowIndex,
                                            rowFocusRequesters,
                                            focusedColumnIndex,
                                            pendingAlignExploreRowAfterTab,
                                        )
                                    },
                                )
                            }
                            if (showBothTabs && activeTab.value == BundleTab.EPISODES) {
                                if (episodeItems.isEmpty()) {
                                    BundleEmptyState(
                                        BundleStateIcons.Empty,
                                        "No episodes available",
                                        "This bundle has no episodes right now. Switch to Explore to browse related titles.",
                                        Modifier.padding(top = 4.dp),
                                    )
                                } else {
                                    BundleEpisodesList(
                                        episodeItems,
                                        episodeFocusRequesters,
                                        focusedEpisodeIndex.intValue,
                                        !isTabAreaActivated.value,
                                        isLoadingMoreEpisodes.value,
                                        { index -> onEpisodeFocused(focusedEpisodeIndex, isTabAreaActivated, index) },
                                        viewModel::loadMoreEpisodePages,
                                        {
                                            moveFocusFromEpisodesUp(
                                                showTabs,
                                                isTabAreaActivated,
                                                isListActive,
                                                mastheadFocusRequestToken,
                                                showBothTabs,
                                                episodesTabFocusRequester,
                                                exploreTabFocusRequester,
                                                activeTab,
                                                tabFocusRequestToken,
                                            )
                                        },
                                        EpisodeSelectHandler(
                                            onOpenDetails,
                                            mastheadArgs,
                                            onOpenPlayer,
                                            viewModel,
                                            contentId,
                                            showBothTabs,
                                            episodeItems,
                                            dataItems,
                                            onPlay,
                                            activeTab,
                                            focusedRowIndex,
                                            focusedColumnIndex,
                                            focusedEpisodeIndex,
                                            rowLastVisitedColumn,
                                            returningFromChild,
                                        ),
                                    )
                                }
                            } else {
                                // Order matters. A settled explore with no rows shows its own
                                // empty or failed state first. A bundle load error is shown only
                                // while explore is not yet settled, and rows win over the generic
                                // empty state.
                                if (exploreSettled && dataItems.isEmpty()) {
                                    // Failed and empty use different icons and copy, so the user
                                    // can tell an error from an empty result.
                                    val failed = relatedContentState.value == RelatedContentState.Failed
                                    BundleEmptyState(
                                        if (failed) BundleStateIcons.Error else BundleStateIcons.Empty,
                                        if (failed) "Explore is temporarily unavailable" else "Nothing to explore yet",
                                        if (failed) {
                                            "Related content could not be loaded. Please try again in a moment."
                                        } else {
                                            "Related titles are currently unavailable for this bundle."
                                        },
                                        Modifier.padding(top = 4.dp),
                                    )
                                } else if (dataItems.isEmpty() && hasLoadError.value) {
                                    BundleEmptyState(
                                        BundleStateIcons.Error,
                                        "Bundle details unavailable",
                                        "We could not load this bundle right now. Please go back and try again.",
                                        Modifier.padding(top = 4.dp),
                                    )
                                } else if (dataItems.isNotEmpty()) {
                                    val listDensity = LocalDensity.current
                                    Box(
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .clipToBounds(),
                                    ) {
                                        FadingEdgesContainer(0.2f, 0.2f, 420, BundleListEasing) {
                                            LazyColumn(
                                                modifier = Modifier
                                                    .fillMaxSize()
                                                    .clipToBounds(),
                                                state = exploreRelatedListState,
                                                contentPadding = PaddingValues(
                                                    top = if (!showTabs) shs(24) else 0.dp,
                                                    bottom = shs(8),
                                                ),
                                                verticalArrangement = Arrangement.spacedBy(shs(8)),
                                            ) {
                                                itemsIndexed(
                                                    items = dataItems,
                                                    key = { index, item -> "$index-${item.id}-${item.title ?: ""}" },
                                                ) { index, item ->
                                                    ExploreRelatedRow(
                                                        index,
                                                        item,
                                                        dataItems,
                                                        rowLazyListStates,
                                                        listDensity,
                                                        pendingExploreFocusRestore,
                                                        rowFocusRequesters,
                                                        isListActive,
                                                        isTabAreaActivated,
                                                        focusedRowIndex,
                                                        focusedColumnIndex,
                                                        showTabs,
                                                        mastheadFocusRequestToken,
                                                        showBothTabs,
                                                        activeTab,
                                                        tabFocusRequestToken,
                                                        rowLastVisitedColumn,
                                                        viewModel,
                                                        contentId,
                                                        episodeItems,
                                                        onPlay,
                                                        returningFromChild,
                                                        onOpenDetails,
                                                        mastheadArgs,
                                                        onOpenPlayer,
                                                        onExploreItemSelected,
                                                        episodesTabFocusRequester,
                                                        exploreTabFocusRequester,
                                                        focusedEpisodeIndex,
                                                    )
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    BundleEmptyState(
                                        BundleStateIcons.Empty,
                                        "No episodes or matches available",
                                        "There is no playable content in this bundle yet.",
                                        Modifier.padding(top = 4.dp),
                                    )
                                }
                            }
                        }
                    }
                    if (showInfoDialog.value) {
                        // Missing fields of the featured item become empty strings, so the dialog
                        // always gets non-null text.
                        DetailInformationDialog(
                            Modifier.width(sws(502)),
                            { dismissInfoDialog(this@root, showInfoDialog, threeDotFocusRequester) },
                            featuredItem?.title?.trim() ?: "",
                            featuredItem?.genres?.joinToString(", ") ?: "",
                            featuredItem?.releaseYear?.toString() ?: "",
                            featuredItem?.rating?.label?.trim() ?: "",
                            featuredItem?.description?.trim() ?: "",
                            "",
                            "",
                        )
                    }
                }
            }
        }
    }
}

/**
 * Explore is focused whenever both tabs are not shown. runCatching ignores the request if the tab
 * is not attached yet.
 */
private fun focusActiveTab(
    showBothTabs: Boolean,
    episodesTabFocusRequester: FocusRequester,
    exploreTabFocusRequester: FocusRequester,
    activeTab: MutableState<BundleTab>,
) {
    runCatching {
        if (showBothTabs && activeTab.value == BundleTab.EPISODES) {
            episodesTabFocusRequester.requestFocus()
        } else {
            exploreTabFocusRequester.requestFocus()
        }
    }
}

/**
 * Tab activation is cleared before the request, so the tab area is not left marked active once
 * focus is back on the masthead. The watch button is preferred, and View More is the fallback.
 */
private fun focusMastheadAction(
    isTabAreaActivated: MutableState<Boolean>,
    hasWatchButton: Boolean,
    watchButtonFocusRequester: FocusRequester,
    threeDotFocusRequester: FocusRequester,
) {
    isTabAreaActivated.value = false
    runCatching {
        if (hasWatchButton) {
            watchButtonFocusRequester.requestFocus()
        } else {
            threeDotFocusRequester.requestFocus()
        }
    }
}
