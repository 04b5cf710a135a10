/*
 * Renders the detail screen of one content bundle for a TV remote: a masthead with a Watch Latest
 * Episode pill and a View More pill, optional Episodes/Explore tabs, and below them either an
 * episode list or rows of related categories. The view model's flows are collected as States and
 * fed to buildBundleUiState inside a derivedStateOf, and the resulting presentation state decides
 * which sections, items and buttons appear. D-pad focus is coordinated through shared mutable
 * state: isListActive, isTabAreaActivated, the focused row, column and episode indices, and
 * counter tokens. Key handlers and callbacks write this state, and LaunchedEffects watch it and
 * request focus a frame or two later, once the recomposed nodes can take focus. Selections go
 * through bindItem, which starts playback or opens another bundle or bundle group. Before leaving,
 * it stores a RestoreState in the view model or arms a resume observer, so focus can be put back
 * when the screen is shown again.
 */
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
import androidx.compose.ui.unit.Density
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.FlingBehavior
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
import np.com.geniussystems.android.stb.nettvprime.navigation.argsFromContentDetails
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.detail_screen.DetailInformationDialog
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleTab
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleTabsRow
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinHeroBackground
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinMastheadPlaceholder
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinRowsPlaceholder
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinTabEmptyState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.EpisodesTabContent
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.LevelIndex
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinContentsList
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.FadingEdgesContainer
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinMastheadOverlay
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.clampColumnIndex
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.RelatedContentState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinDetailsByBundleViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.GraphicsLayerScope
import domain.CategoryDomain
import domain.ContentImagesDomain
import domain.RatedDomain
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.findFirstRowWithColumns
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.findNextRowWithColumns
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.findPreviousRowWithColumns
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.resolveRowColumn
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.RestoreState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import np.com.geniussystems.android.stb.nettvprime.navigation.isPlayableVideo
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleGroupMatcher
import java.text.SimpleDateFormat
import java.util.Locale
/**
 * Easing curve for the list's fading edges, with control points (0,0) and (0.2,1): it starts at
 * full speed and slows toward the end. It is paired with the same 420 ms used by the list expand
 * animation.
 */
private val BundleListEasing = CubicBezierEasing(0f, 0f, 0.2f, 1f)
/**
 * Inner padding shared by the Watch Latest Episode and View More pills, so both pills have the
 * same height around their text.
 */
private val horizontalPadding = 14.dp
private val verticalPadding = 10.dp

@Composable
fun DaltaLinSharedBundleScreen(
    mastheadArgs: DaltaLinBundleMastheadArgs,
    onBack: () -> Unit,
    onPlay: (ItemDomain, List<ItemDomain>) -> Unit = { _, _ -> },
    onExploreItemSelected: (String, String, String) -> Unit = { _, _, _ -> },
    onOpenBundle: (DaltaLinBundleMastheadArgs) -> Unit = {},
    onOpenBundleGroup: (DaltaLinBundleMastheadArgs) -> Unit = {},
    viewModel: DaltaLinDetailsByBundleViewModel = hiltViewModel(),
) {
    // Most remembered state below is keyed on contentId, so opening a different bundle in the same
    // composition resets the tab, the restore flags and the per-row memory.
    val contentId = mastheadArgs.contentId
    // The restore state is taken from the view model once per contentId and reused by every later
    // recomposition; null means a fresh visit with nothing to restore.
    val restoreState = remember(contentId) { viewModel.takeRestoreState(contentId) }
    val title = mastheadArgs.mastheadTitle
    val description = mastheadArgs.mastheadDescription
    val imageUrl = mastheadArgs.mastheadBackgroundImage
    val genre = mastheadArgs.mastheadGenre
    val language = mastheadArgs.mastheadLanguage
    val ageRating = mastheadArgs.mastheadRated
    val releaseYear = mastheadArgs.mastheadReleaseYear

    // Each flow is collected as a State, and the State objects themselves, not only their values,
    // are handed to buildBundleUiState so the derivedStateOf below reads and tracks them.
    val exploreCategoriesState = viewModel.relatedContent.collectAsState()
    val seasonCategoriesState = viewModel.categories.collectAsState()
    val episodeCategoriesState = viewModel.episodes.collectAsState()
    val relatedContentState = viewModel.relatedContentLoadState.collectAsState()
    val relatedLoadedState = viewModel.hasFeatured.collectAsState()
    val isLoading = viewModel.isLoading.collectAsState()
    val isLoadingMoreEpisodes = viewModel.isEpisodeLoading.collectAsState()
    val hasLoadError = viewModel.hasError.collectAsState()

    // The screen starts on Explore only when a restore says focus was outside the episodes tab;
    // otherwise it starts on Episodes, and the effect at 235 may still switch it once the data
    // shows which sections exist.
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
    // Any change to these keys rebuilds the derived state. The masthead strings are captured as
    // plain values and cannot be tracked by derivedStateOf, so they must be keys. Between
    // rebuilds, derivedStateOf re-runs buildBundleUiState whenever one of the States it reads
    // changes.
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
    ) {
        derivedStateOf {
            buildBundleUiState(
                mastheadImage = mastheadArgs.mastheadLogoUrl,
                secondaryImage = imageUrl,
                title = title,
                genre = genre,
                language = language,
                description = description,
                ageRating = ageRating,
                releaseYear = releaseYear,
                bundleId = contentId,
                categoryRows = exploreCategoriesState,
                episodeRows = episodeCategoriesState,
                relatedState = relatedContentState,
                tabState = activeTab,
                fallbackRows = seasonCategoriesState,
                relatedFlag = relatedLoadedState,
            )
        }
    }
    // These reads of screenState.value happen during composition, so the whole screen recomposes
    // whenever the derived presentation state produces a new value.
    val exploreSettled = screenState.value.showExploreTab
    val showBothTabs = screenState.value.showBothTabs
    val showExploreOnly = screenState.value.showExploreOnly
    val showTabs = screenState.value.showTabs
    val episodeItems = screenState.value.episodeItems
    val dataItems = screenState.value.dataItems
    val featuredItem = screenState.value.mastheadItem
    val backdropImageUrl = screenState.value.heroImageUrl
    val isCompactMasthead = screenState.value.hasEpisodeOrRelated
    val hasWatchButton = screenState.value.hasWatchButton

    val listAnchorFocusRequester = remember { FocusRequester() }
    // Attached to the View More pill; it is the masthead focus target whenever there is no watch
    // button.
    val threeDotFocusRequester = remember { FocusRequester() }
    val watchButtonFocusRequester = remember { FocusRequester() }
    val episodesTabFocusRequester = remember { FocusRequester() }
    val exploreTabFocusRequester = remember { FocusRequester() }
    // One focus requester per visible card of every explore row.
    val rowFocusRequesters = remember(dataItems) {
        // Rebuilt whenever dataItems changes, so the outer index i always matches dataItems[i] and
        // stale requesters from an older row list are never used.
        dataItems.map { category -> List(LevelIndex.clampToRange(category.childrens.size)) { FocusRequester() } }
    }
    // Shared scroll state of the vertical explore list; the restore effects and the tab alignment
    // effect scroll it to put a row at the top.
    val exploreRelatedListState = rememberLazyListState()
    // A value of -1 means no alignment is pending. focusBundleContent writes a row index, the
    // effect at 454 scrolls to it, then writes -1 again.
    val pendingAlignExploreRowAfterTab = remember { mutableIntStateOf(-1) }
    // One requester per episode, indexed like episodeItems.
    val episodeFocusRequesters = remember(episodeItems) { List(episodeItems.size) { FocusRequester() } }
    // The focused row, column and episode start from the restore state when one exists, otherwise
    // from 0.
    val focusedRowIndex = remember { mutableIntStateOf(restoreState?.rowIndex ?: 0) }
    val focusedColumnIndex = remember { mutableIntStateOf(restoreState?.columnIndex ?: 0) }
    val focusedEpisodeIndex = remember { mutableIntStateOf(restoreState?.episodeIndex ?: 0) }
    // Entry i is the last column focused in explore row i. The effect at 391 keeps its size equal
    // to dataItems.size, and resolveRowColumn reads it when focus moves between rows.
    val rowLastVisitedColumn = remember(contentId) { mutableStateListOf<Int>() }
    // True while focus belongs below the masthead, in the tabs or the content. It disables the
    // masthead focusables and the list anchor, enables the explore cards, and drives the expand
    // animation. It starts true only when restoring into the list rather than to the masthead.
    val isListActive = remember(contentId) {
        mutableStateOf(restoreState != null && !restoreState.restoreToMasthead)
    }
    // True while the tab row holds focus or is about to take it. Focusing a masthead pill, an
    // episode or a row clears it.
    val isTabAreaActivated = remember(contentId) { mutableStateOf(false) }
    // Counters whose only purpose is to change an effect key. Each bump relaunches the matching
    // effect, and 0 means focus was never requested this way.
    val tabFocusRequestToken = remember(contentId) { mutableIntStateOf(0) }
    val mastheadFocusRequestToken = remember(contentId) { mutableIntStateOf(0) }
    // Stays true from a restore until the initial-focus effect has applied it. While it is true,
    // the default-tab effect and the tab-reset effect leave the restored tab and coordinates
    // alone.
    val pendingRestoreFromPlayer = remember(contentId) { mutableStateOf(restoreState != null) }
    // A (row, column) that a not-yet-composed explore row must focus. The ExploreRelatedRow with
    // that index consumes it and sets it back to null.
    val pendingExploreFocusRestore = remember(contentId) { mutableStateOf<Pair<Int, Int>?>(null) }
    // Set before leaving for a View More grid or another bundle. While true, the resume observer
    // records the focused cell when the screen resumes.
    val returningFromChild = remember(contentId) { mutableStateOf(false) }
    // Filled by the resume observer with the focused row and column. It is consumed by the effect
    // at 423, which switches to Explore if needed and restores focus there.
    val pendingExploreRestoreAfterChildResume = remember(contentId) { mutableStateOf<Pair<Int, Int>?>(null) }
    val pendingReturnFocusToMastheadArea = remember(contentId) { mutableStateOf(false) }
    // These two flags only mirror focus for the pill colours; showInfoDialog controls the
    // information dialog opened from View More.
    val isWatchButtonFocused = remember { mutableStateOf(false) }
    val isViewMoreFocused = remember { mutableStateOf(false) }
    val showInfoDialog = remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Picks the default tab once the sections are known, but only on a fresh visit: a pending or
    // applied restore keeps its own tab. For example, showExploreOnly true selects Explore; every
    // other case selects Episodes.
    LaunchedEffect(showBothTabs, showExploreOnly, pendingRestoreFromPlayer.value) {
        if (pendingRestoreFromPlayer.value) return@LaunchedEffect
        if (restoreState != null) return@LaunchedEffect
        activeTab.value = if (showExploreOnly) BundleTab.EXPLORE else BundleTab.EPISODES
    }

    val rowLazyListStates = remember(contentId) { mutableStateListOf<LazyListState>() }
    // Keep one scroll state per explore row.
    LaunchedEffect(dataItems.size) {
        // Rows are added or removed only at the end, so row i keeps its scroll position when rows
        // are appended. For example, 3 states and 5 rows adds two new states at indices 3 and 4.
        // Because the key is only the size, replacing the rows with a list of the same length
        // keeps the old positions.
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
        // The bundle is loaded once per contentId; recompositions do not reload it.
        viewModel.loadBundle(contentId)
    }

    // Re-registered whenever returningFromChild flips. `this` is passed so that observeResumeAndRestore
    // can return the disposal.
    DisposableEffect(lifecycleOwner, returningFromChild.value) {
        observeResumeAndRestore(
            lifecycleOwner,
            returningFromChild,
            focusedRowIndex,
            focusedColumnIndex,
            pendingExploreRestoreAfterChildResume,
        )
    }

    // Only the ratio of these weights is used. In the compact case 0.2 / (1.8 + 0.2) = 0.1,
    // otherwise 0.35 / (1.65 + 0.35) = 0.175 of the screen height.
    val mastheadWeight = if (isCompactMasthead) 1.8f else 1.65f
    val listWeight = if (isCompactMasthead) 0.2f else 0.35f
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    val screenWidthPx = density.density * configuration.screenWidthDp
    // Converts dp to pixels: a 540 dp tall screen at density 2.0 gives 1080 px. At full expansion
    // the list then moves up 1080 × 0.1 = 108 px in the compact case, or about 189 px otherwise.
    val screenHeightPx = density.density * configuration.screenHeightDp
    val listWeightFraction = listWeight / (mastheadWeight + listWeight)
    // Animates from 0 to 1 over 420 ms when the list becomes active, and back to 0 when focus
    // returns to the masthead. The value fades the hero background and lifts the content area.
    val expandProgress = animateFloatAsState(
        targetValue = if (isListActive.value) 1f else 0f,
        animationSpec = tween(durationMillis = 420, easing = FastOutSlowInEasing),
        label = "bundleListExpandProgress",
    )

    // Also runs at first composition. After every tab change it puts the explore focus on the
    // first row that has cards, at column 0, and the episode focus on 0. It is skipped while a
    // restore is pending, so the restored coordinates are not overwritten.
    LaunchedEffect(activeTab.value) {
        if (pendingRestoreFromPlayer.value) return@LaunchedEffect
        val firstRow = dataItems.indexOfFirst { it.childrens.isNotEmpty() }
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
        // The keys include whether each list is empty, so the effect runs again when the list a
        // restore targets fills in, or when the watch button appears.
        if (isLoading.value) return@LaunchedEffect
        // Waits one frame so the focusables composed in this pass are attached before any
        // requestFocus.
        awaitNextFrame()
        if (!pendingRestoreFromPlayer.value) {
            // A restore exists but its pending flag is already cleared, so it has been applied and
            // focus must not be pulled back to the masthead.
            if (restoreState != null) return@LaunchedEffect
            isListActive.value = false
            isTabAreaActivated.value = false
            // requestFocus throws when its requester is not attached to a composed node;
            // runCatching turns that into a silent no-op.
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
            // The target list is not populated yet. Returning without clearing the pending flag
            // makes the effect run again when the emptiness keys change.
            if (restoreState != null && restoreState.isEpisodesTab && episodeFocusRequesters.isEmpty()) {
                return@LaunchedEffect
            }
            if (restoreState != null && !restoreState.isEpisodesTab && dataItems.isEmpty()) {
                return@LaunchedEffect
            }
            // The pending flag is cleared before the next suspension, so the effects gated on it
            // (235 and 284) work normally from here on.
            pendingRestoreFromPlayer.value = false
            isTabAreaActivated.value = false
            if (restoreState != null && restoreState.isEpisodesTab && episodeFocusRequesters.isNotEmpty()) {
                isListActive.value = true
                // The restored index is clamped to the current episodes; for example, episodeIndex
                // 12 with 5 episodes becomes 4.
                focusedEpisodeIndex.intValue =
                    restoreState.episodeIndex.coerceIn(0, episodeFocusRequesters.lastIndex)
                awaitNextFrame()
                runCatching { episodeFocusRequesters.first().requestFocus() }
                return@LaunchedEffect
            }
            if (restoreState != null && dataItems.isNotEmpty()) {
                isListActive.value = true
                // The restored row is clamped to the current rows; for example, rowIndex 7 with 5
                // rows becomes 4. The column is then clamped within that row.
                val row = restoreState.rowIndex.coerceIn(0, dataItems.lastIndex)
                val column = clampColumnIndex(dataItems, row, restoreState.columnIndex)
                focusedRowIndex.intValue = row
                focusedColumnIndex.intValue = column
                if (row >= 0 && row < rowLastVisitedColumn.size) {
                    rowLastVisitedColumn[row] = column
                }
                // The cell itself is focused by the ExploreRelatedRow of this row once it exists.
                // The scroll below makes the LazyColumn compose that row.
                pendingExploreFocusRestore.value = row to column
                awaitNextFrame()
                runCatching { exploreRelatedListState.scrollToItem(row, 0) }
                return@LaunchedEffect
            }
            pendingExploreFocusRestore.value = null
            return@LaunchedEffect
        }
        // A restore to the masthead needs the watch button. Without it the pending flag stays set,
        // and the effect retries when hasWatchButton changes.
        if (!hasWatchButton) return@LaunchedEffect
        pendingRestoreFromPlayer.value = false
        isListActive.value = false
        isTabAreaActivated.value = false
        awaitNextFrame()
        runCatching { watchButtonFocusRequester.requestFocus() }
    }

    LaunchedEffect(isListActive.value, pendingReturnFocusToMastheadArea.value) {
        // Acts only when the list is inactive and a return to the masthead area was requested. It
        // then focuses the active tab when tabs are shown, otherwise the masthead action, and
        // clears the request.
        if (isListActive.value || !pendingReturnFocusToMastheadArea.value) return@LaunchedEffect
        awaitNextFrame()
        if (showTabs) {
            focusActiveTab(showBothTabs, episodesTabFocusRequester, exploreTabFocusRequester, activeTab)
        } else {
            focusMastheadAction(isTabAreaActivated, hasWatchButton, watchButtonFocusRequester, threeDotFocusRequester)
        }
        pendingReturnFocusToMastheadArea.value = false
    }

    LaunchedEffect(tabFocusRequestToken.intValue, showTabs, isListActive.value, isTabAreaActivated.value) {
        // Token 0 means no request yet, so nothing is focused at first composition. All three
        // flags must still hold, so a later move that cleared any of them cancels the request. Two
        // frames pass first, because the tabs' focus enabling depends on flags set in the same key
        // event, and their recomposition must land before the request. This retries the immediate
        // request made by focusTabsOrMasthead.
        if (tabFocusRequestToken.intValue == 0) return@LaunchedEffect
        if (!showTabs || !isListActive.value || !isTabAreaActivated.value) return@LaunchedEffect
        awaitNextFrame()
        awaitNextFrame()
        focusActiveTab(showBothTabs, episodesTabFocusRequester, exploreTabFocusRequester, activeTab)
    }

    LaunchedEffect(mastheadFocusRequestToken.intValue, isListActive.value) {
        // The masthead pills and anchor are focusable only while isListActive is false. Waiting
        // two frames lets the recomposition that re-enables them run before focus is requested; a
        // list that became active again cancels the request.
        if (mastheadFocusRequestToken.intValue == 0) return@LaunchedEffect
        if (isListActive.value) return@LaunchedEffect
        awaitNextFrame()
        awaitNextFrame()
        focusMastheadAction(isTabAreaActivated, hasWatchButton, watchButtonFocusRequester, threeDotFocusRequester)
    }

    // Keep the per-row column memory and the focused cell inside the current explore rows.
    LaunchedEffect(dataItems, rowFocusRequesters.size) {
        // Pads with column 0 or trims from the end, so index i keeps matching dataItems[i]; for
        // example, 4 entries and 6 rows adds two zeros.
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
        val firstRow = findFirstRowWithColumns(dataItems)
        // No row has any cards, so focus coordinates fall back to 0,0.
        if (firstRow < 0) {
            focusedRowIndex.intValue = 0
            focusedColumnIndex.intValue = 0
            return@LaunchedEffect
        }
        val row = focusedRowIndex.intValue
        // The focused row is out of range or now empty, for example row 5 after the rows shrank
        // from 6 to 3. Focus moves to the first row with cards, at that row's remembered column.
        if (row < 0 || row >= dataItems.size || dataItems[focusedRowIndex.intValue].childrens.isEmpty()) {
            focusedRowIndex.intValue = firstRow
            focusedColumnIndex.intValue = resolveRowColumn(dataItems, rowLastVisitedColumn, firstRow)
        }
        // The column is clamped again, because the focused row may now have fewer cards than the
        // stored column.
        focusedColumnIndex.intValue =
            clampColumnIndex(dataItems, focusedRowIndex.intValue, focusedColumnIndex.intValue)
    }

    LaunchedEffect(episodeItems.size) {
        // coerceAtLeast(0) keeps the range valid when there are no episodes: coerceIn(0, -1) would
        // throw, while coerceIn(0, 0) simply yields 0.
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
        // Runs after a return from a View More grid or another bundle, once the resume observer
        // has written the position.
        val pending = pendingExploreRestoreAfterChildResume.value ?: return@LaunchedEffect
        // When both tabs exist, Explore must be selected first. The tab change relaunches this
        // effect through its activeTab key, and since the pending pair is kept in state, the reset
        // done by the effect at 284 does not lose it.
        if (showBothTabs && activeTab.value != BundleTab.EXPLORE) {
            activeTab.value = BundleTab.EXPLORE
            return@LaunchedEffect
        }
        // Waits until explore rows are actually showing, either as the only section or as the
        // selected tab.
        if (!showExploreOnly && (!showBothTabs || activeTab.value != BundleTab.EXPLORE)) return@LaunchedEffect
        val pendingRow = pending.first
        // A row outside the current rows leaves the pair pending, so the effect runs again when
        // dataItems.size changes.
        if (pendingRow < 0 || pendingRow >= dataItems.size) return@LaunchedEffect
        val row = pending.first
        val column = clampColumnIndex(dataItems, row, pending.second)
        focusedRowIndex.intValue = row
        focusedColumnIndex.intValue = column
        if (row >= 0 && row < rowLastVisitedColumn.size) {
            rowLastVisitedColumn[row] = column
        }
        isListActive.value = true
        // The list is marked active and the tab area inactive, so the masthead gives up focus and
        // the row's own effects may take it.
        isTabAreaActivated.value = false
        awaitNextFrame()
        runCatching { exploreRelatedListState.scrollToItem(row, 0) }
        // Scrolling first makes the LazyColumn compose the row; the row then consumes
        // pendingExploreFocusRestore and focuses the cell.
        pendingExploreFocusRestore.value = row to column
        pendingExploreRestoreAfterChildResume.value = null
        viewModel.takeRestoreState(contentId)
    }

    LaunchedEffect(pendingAlignExploreRowAfterTab.intValue) {
        // -1 means there is no pending alignment.
        if (pendingAlignExploreRowAfterTab.intValue < 0) return@LaunchedEffect
        val row = pendingAlignExploreRowAfterTab.intValue
        // The alignment is dropped when explore rows are not showing or the row no longer exists.
        if (!showExploreOnly && (!showBothTabs || activeTab.value != BundleTab.EXPLORE) ||
            row < 0 || row >= dataItems.size
        ) {
            pendingAlignExploreRowAfterTab.intValue = -1
            return@LaunchedEffect
        }
        // Two frames let the tab switch and the first focus move settle before the list is
        // scrolled.
        awaitNextFrame()
        awaitNextFrame()
        exploreRelatedListState.scrollToItem(row, 0)
        // Resetting to -1 matters: a later request for the same row must change the key, or the
        // effect would not run again.
        pendingAlignExploreRowAfterTab.intValue = -1
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onKeyEvent {
                // Back is handled at the root, so it works from any focused child that does not
                // consume it itself.
                if (it.type == KeyEventType.KeyDown && it.key == Key.Back) {
                    onBack()
                    true
                } else {
                    false
                }
            },
    ) root@{
        // Alpha is 1 − expandProgress, so the hero image is fully visible with focus on the
        // masthead and fully faded once the list is active.
        DaltaLinHeroBackground(
            backdropImageUrl,
            featuredItem?.name,
            Modifier
                .fillMaxSize()
                .graphicsLayer { applyInverseProgress(expandProgress) },
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 0.dp),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) mastheadColumn@{
                // Fixed top space above the masthead content.
                Box(modifier = Modifier.height(shs(120)))
                // While the bundle loads, placeholders stand in for the masthead and the rows.
                if (isLoading.value) {
                    DaltaLinMastheadPlaceholder(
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
                        // The watch button is shown only when hasWatchButton is true.
                        if (hasWatchButton) {
                            Row(
                                modifier = Modifier
                                    .focusRequester(watchButtonFocusRequester)
                                    .onFocusChanged {
                                        // Mirrors focus into isWatchButtonFocused for the colours;
                                        // gaining focus also clears the tab-area flag.
                                        onFocusChangedA(isWatchButtonFocused, isTabAreaActivated, it)
                                    }
                                    .focusProperties {
                                        // Down leads to the Episodes tab when both tabs are shown,
                                        // to the Explore tab when only Explore is shown, or to the
                                        // default search when there are no tabs. Right leads to
                                        // View More.
                                        setFocusLinks(
                                            if (!showTabs) FocusRequester.Default
                                            else if (showBothTabs) episodesTabFocusRequester
                                            else exploreTabFocusRequester,
                                            true,
                                            true,
                                            threeDotFocusRequester,
                                            watchButtonFocusRequester,
                                            watchButtonFocusRequester,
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
                                        // Consumes Left before any other handler, so focus never
                                        // leaves the watch button leftward.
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
                                                // Down with tabs only sets the flags and bumps the
                                                // token; the focus request comes from the effect at
                                                // 374 after recomposition. Without tabs, false lets
                                                // the default Down navigation run.
                                                Key.DirectionDown -> if (showTabs) {
                                                    isTabAreaActivated.value = true
                                                    isListActive.value = true
                                                    bumpTabFocusToken(tabFocusRequestToken)
                                                    true
                                                } else {
                                                    false
                                                }
                                                // Enter plays the first entry of episodeItems, so
                                                // the list must not be empty. headerHasFocus true
                                                // makes the saved RestoreState return focus to this
                                                // button after playback. No target coordinates are
                                                // passed, so no explore restore point is saved.
                                                Key.Enter, Key.DirectionCenter -> {
                                                    bindItem(
                                                        onOpenBundle,
                                                        mastheadArgs,
                                                        onOpenBundleGroup,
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
                                                        DaltaLinViewMoreTab.Episodes,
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
                                    onFocusChangedB(isViewMoreFocused, isTabAreaActivated, it)
                                }
                                .focusProperties {
                                    // Right leads to the watch button when there is one; otherwise
                                    // to the Episodes tab (both tabs shown) or the Explore tab
                                    // (tabs shown); otherwise back to View More itself.
                                    setFocusLinksByState(
                                        hasWatchButton,
                                        watchButtonFocusRequester,
                                        showTabs,
                                        showBothTabs,
                                        episodesTabFocusRequester,
                                        exploreTabFocusRequester,
                                        threeDotFocusRequester,
                                    )
                                }
                                .onPreviewKeyEvent {
                                    // Left is swallowed here only without a watch button; with
                                    // one, the key handler below moves focus to it.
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
                                            // Right and Up are consumed so focus stays on View
                                            // More.
                                            Key.DirectionRight, Key.DirectionUp -> handled = true
                                            Key.Enter, Key.DirectionCenter -> {
                                                showInfoDialog.value = true
                                                handled = true
                                            }
                                            // Down tries, in order: the watch button if present,
                                            // then the tabs via the token effect, then the first
                                            // explore row with cards, at column 0.
                                            Key.DirectionDown -> {
                                                if (hasWatchButton) {
                                                    runCatching { watchButtonFocusRequester.requestFocus() }
                                                } else if (showTabs) {
                                                    isTabAreaActivated.value = true
                                                    isListActive.value = true
                                                    bumpTabFocusToken(tabFocusRequestToken)
                                                } else {
                                                    val firstRow = findFirstRowWithColumns(dataItems)
                                                    if (firstRow >= 0) {
                                                        tryRequestFocusInRow(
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
                            // Left is swallowed while the anchor can be focused, so focus never
                            // leaves it sideways.
                            !isListActive.value && it.type == KeyEventType.KeyDown &&
                                it.key == Key.DirectionLeft
                        }
                        .focusable(enabled = !isListActive.value)
                        .onKeyEvent { event ->
                            val firstRow = findFirstRowWithColumns(dataItems)
                            // Entering the list needs content in the visible section: episodes
                            // when the Episodes tab is showing, otherwise a row with cards.
                            val canEnterList = if (showBothTabs && activeTab.value == BundleTab.EPISODES) {
                                episodeItems.isNotEmpty()
                            } else {
                                firstRow >= 0
                            }
                            if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionDown && canEnterList) {
                                // Only with neither masthead buttons nor tabs does Down jump
                                // straight into the content. Otherwise focus goes back to the
                                // masthead action, which owns the way down.
                                if (!hasWatchButton && !showTabs) {
                                    focusedRowIndex.intValue = 0
                                    focusedColumnIndex.intValue = 0
                                    focusedEpisodeIndex.intValue = 0
                                    isListActive.value = true
                                    runCatching {
                                        if (showBothTabs && activeTab.value == BundleTab.EPISODES) {
                                            episodeFocusRequesters[0].requestFocus()
                                        } else {
                                            val row = findFirstRowWithColumns(dataItems)
                                            if (row >= 0) {
                                                tryRequestFocusInRow(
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

                // Lifts the content area by the expanded fraction of the screen height;
                // clipToBounds keeps the lifted content from drawing outside the box.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            translationY = -screenHeightPx * listWeightFraction * expandProgress.value
                        }
                        .clipToBounds(),
                ) {
                    if (isLoading.value) {
                        DaltaLinRowsPlaceholder(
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
                                BundleTabsRow(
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
                                        // Leaving the tab row upward clears both flags and bumps
                                        // the masthead token, so the masthead pills get focus
                                        // after recomposition.
                                        returnFocusToMasthead(
                                            isTabAreaActivated,
                                            isListActive,
                                            mastheadFocusRequestToken,
                                        )
                                    },
                                    {
                                        // Leaving the tab row downward moves focus into the
                                        // selected section's content.
                                        focusBundleContent(
                                            showBothTabs,
                                            episodeFocusRequesters,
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
                            // The episode list appears only when both tabs exist and Episodes is
                            // the selected tab.
                            if (showBothTabs && activeTab.value == BundleTab.EPISODES) {
                                if (episodeItems.isEmpty()) {
                                    DaltaLinTabEmptyState(
                                        BundleStateIcons.Empty,
                                        "No episodes available",
                                        "This bundle has no episodes right now. Switch to Explore to browse related titles.",
                                        Modifier.padding(top = 4.dp),
                                    )
                                } else {
                                    EpisodesTabContent(
                                        episodeItems,
                                        episodeFocusRequesters,
                                        focusedEpisodeIndex.intValue,
                                        !isTabAreaActivated.value,
                                        isLoadingMoreEpisodes.value,
                                        { index -> onEpisodeFocused(focusedEpisodeIndex, isTabAreaActivated, index) },
                                        viewModel::loadNextEpisodePage,
                                        {
                                            // Leaving the episodes upward goes to the tabs, or to
                                            // the masthead when there are none.
                                            focusTabsOrMasthead(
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
                                        { item -> onBundleItemClick(
                                            onOpenBundle,
                                            mastheadArgs,
                                            onOpenBundleGroup,
                                            viewModel,
                                            contentId,
                                            showBothTabs,
                                            episodeItems,
                                            dataItems,
                                            onPlay,
                                            returningFromChild,
                                            focusedRowIndex,
                                            focusedColumnIndex,
                                            focusedEpisodeIndex,
                                            rowLastVisitedColumn,
                                            activeTab,
                                            item,
                                        ) },
                                    )
                                }
                            } else {
                                // The empty states are checked in order: explore is settled but
                                // has no rows (a Failed load and an empty result get different
                                // texts), then a general load error, then the list, then a generic
                                // message.
                                if (exploreSettled && dataItems.isEmpty()) {
                                    val failed = relatedContentState.value == RelatedContentState.Failed
                                    DaltaLinTabEmptyState(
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
                                    DaltaLinTabEmptyState(
                                        BundleStateIcons.Error,
                                        "Bundle details unavailable",
                                        "We could not load this bundle right now. Please go back and try again.",
                                        Modifier.padding(top = 4.dp),
                                    )
                                } else if (dataItems.isNotEmpty()) {
                                    // The current density is handed to every row.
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
                                                    key = { index, item -> "$index-${item.id}-${item.name}" },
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
                                                        onOpenBundle,
                                                        mastheadArgs,
                                                        onOpenBundleGroup,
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
                                    DaltaLinTabEmptyState(
                                        BundleStateIcons.Empty,
                                        "No episodes or matches available",
                                        "There is no playable content in this bundle yet.",
                                        Modifier.padding(top = 4.dp),
                                    )
                                }
                            }
                        }
                    }
                    // Closing the dialog hides it and sends focus back to View More; any missing
                    // field of the masthead item is shown as an empty string.
                    if (showInfoDialog.value) {
                        DetailInformationDialog(
                            Modifier.width(sws(502)),
                            { returnFocusTo(showInfoDialog, threeDotFocusRequester) },
                            featuredItem?.name?.trim() ?: "",
                            featuredItem?.genres?.joinToString(", ") ?: "",
                            featuredItem?.releaseYear?.toString() ?: "",
                            featuredItem?.rated?.name?.trim() ?: "",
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
 * Focuses the Episodes tab only when both tabs are shown and it is selected, otherwise the Explore
 * tab. A requester that is not yet attached is ignored.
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
 * Clears the tab flag before requesting focus. The effect at 374 is keyed on that flag, so a tab
 * request still waiting is cancelled by its guard.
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


/**
 * A negative direction searches upward, any other value downward, starting from fromRow. The
 * target column is the target row's remembered column. It returns false when no row with cards
 * exists in that direction, or when the focus request fails, so the caller can fall back, for
 * example to the tabs.
 */
internal fun tryMoveFocus(
    rows: List<CategoryDomain>,
    columnIndices: androidx.compose.runtime.snapshots.SnapshotStateList<Int>,
    rowRequesters: List<List<FocusRequester>>,
    rowIndex: MutableIntState,
    columnIndex: MutableIntState,
    focusFlag: MutableState<Boolean>,
    fromRow: Int,
    direction: Int
): Boolean {
    val targetRow = if (direction < 0) {
        findPreviousRowWithColumns(rows, fromRow)
    } else {
        findNextRowWithColumns(rows, fromRow)
    }
    if (targetRow >= 0) {
        val targetColumn = resolveRowColumn(rows, columnIndices, targetRow)
        val focused = tryRequestFocusInRow(
            rows,
            rowRequesters,
            rowIndex,
            columnIndex,
            focusFlag,
            targetRow,
            targetColumn
        )
        return focused
    }
    return false
}

private fun GraphicsLayerScope.applyFadeOffset(
    offset: Float,
    focusProgress: Float,
    fadeProgress: State<Float>,
) {
    val remainingOffset = 1f - focusProgress
    val offsetWithoutFocus = offset * remainingOffset
    translationX = offsetWithoutFocus * (1f - fadeProgress.value)
}

private fun GraphicsLayerScope.setFadeAlpha(fadeProgress: State<Float>) {
    alpha = 1f - fadeProgress.value
}

/**
 * Adds 1 to the token (0 becomes 1 on the first request), which changes the key of the effect at
 * 374 and relaunches it.
 */
private fun bumpTabFocusToken(token: MutableIntState) {
    setFocusIndex(token, getFocusIndex(token) + 1)
}

/**
 * Mirrors the watch button's focus into focusFlag; gaining focus also clears the second flag, the
 * tab-area flag at the call site.
 */
private fun onFocusChangedA(
    focusFlag: MutableState<Boolean>,
    next: MutableState<Boolean>,
    focusState: FocusState,
) {
    setSelectionFlag(focusFlag, focusState.isFocused)
    if (focusState.isFocused) {
        setSelectionFlag(next, false)
    }
}

/**
 * Adds 1 to the masthead token, which relaunches the effect at 382.
 */
private fun bumpMastheadFocusToken(token: MutableIntState) {
    setScrollIndex(token, getScrollIndex(token) + 1)
}

/**
 * Down always goes to requester. Right goes to next when both flags are true, to previous when
 * only the first is true, and to firstFallback otherwise. The watch button passes true, true, so
 * Right leads to View More.
 */
private fun FocusProperties.setFocusLinks(
    requester: FocusRequester,
    isFirstColumn: Boolean,
    hasSecondColumn: Boolean,
    next: FocusRequester,
    previous: FocusRequester,
    firstFallback: FocusRequester,
) {
    down = requester
    right = if (isFirstColumn) {
        if (hasSecondColumn) next else previous
    } else {
        firstFallback
    }
}

/**
 * The column is clamped within the row before anything is stored, and the focused row, column and
 * per-row memory are updated to it. focusFlag is set to true: callers pass the
 * returning-from-child flag, which makes the resume observer record the position. The stored
 * RestoreState has isEpisodesTab false and carries the current episode index.
 */
internal fun saveExploreRestorePoint(
    rows: List<CategoryDomain>,
    columnIndices: SnapshotStateList<Int>,
    model: DaltaLinDetailsByBundleViewModel,
    contentId: String,
    rowIndex: MutableIntState,
    columnIndex: MutableIntState,
    focusFlag: MutableState<Boolean>,
    focusedIndex: MutableIntState,
    row: Int,
    column: Int,
) {
    // Remember the selected row and its column, then store the position for restoring later.
    val safeColumn = clampColumnIndex(rows, row, column)
    setFocusIndex(rowIndex, row)
    setScrollIndex(columnIndex, safeColumn)
    if (row >= 0 && row < columnIndices.size) {
        columnIndices[row] = safeColumn
    }
    setPendingFocus(focusFlag, true)
    model.setRestoreState(
        RestoreState(
            contentId,
            false,
            row,
            safeColumn,
            getFocusIndex(focusedIndex)
        )
    )
}

/**
 * Mirrors the View More pill's focus into focusFlag; gaining focus also clears the tab-area flag
 * passed as next.
 */
private fun onFocusChangedB(
    focusFlag: MutableState<Boolean>,
    next: MutableState<Boolean>,
    focusState: FocusState,
) {
    setSelectionFlag(focusFlag, focusState.isFocused)
    if (focusState.isFocused) {
        setSelectionFlag(next, false)
    }
}

/**
 * Only Right is set. enabled picks requester; otherwise, with hasRows, isFirstColumn picks
 * firstColumnRequester or secondColumnRequester; with neither, fallbackRequester.
 */
internal fun FocusProperties.setFocusLinksByState(
    enabled: Boolean,
    requester: FocusRequester,
    hasRows: Boolean,
    isFirstColumn: Boolean,
    firstColumnRequester: FocusRequester,
    secondColumnRequester: FocusRequester,
    fallbackRequester: FocusRequester,
) {
    right = if (enabled) {
        requester
    } else if (hasRows) {
        if (isFirstColumn) firstColumnRequester else secondColumnRequester
    } else {
        fallbackRequester
    }
}

private fun selectEpisodesTab(tabState: MutableState<BundleTab>) {
    setSelectedTab(tabState, BundleTab.EPISODES)
}

private fun selectExploreTab(tabState: MutableState<BundleTab>) {
    setSelectedTab(tabState, BundleTab.EXPLORE)
}

/**
 * Clears both the tab-area and list flags, so the masthead pills become focusable again, then
 * bumps the masthead token so the effect at 382 focuses them after recomposition.
 */
private fun returnFocusToMasthead(
    isTabAreaActivated: MutableState<Boolean>,
    isListActive: MutableState<Boolean>,
    mastheadFocusRequestToken: MutableIntState,
) {
    setSelectionFlag(isTabAreaActivated, false)
    setSelectionFlag(isListActive, false)
    bumpMastheadFocusToken(mastheadFocusRequestToken)
}

// Moves focus into the first episode or into the remembered (or first non-empty) category row.
private fun focusBundleContent(
    showEpisodes: Boolean,
    episodeRequesters: List<FocusRequester>,
    categories: List<CategoryDomain>,
    columnIndices: SnapshotStateList<Int>,
    preferExplore: Boolean,
    focusFlagTwo: MutableState<Boolean>,
    tabState: MutableState<BundleTab>,
    focusedIndex: MutableIntState,
    focusFlag: MutableState<Boolean>,
    focusIndex: MutableIntState,
    rowRequesters: List<List<FocusRequester>>,
    scrollIndex: MutableIntState,
    scrollTargetRow: MutableIntState,
) {
    // The tab-area flag is set first; focusing an episode or a card clears it again through their
    // focus callbacks.
    setSelectionFlag(focusFlagTwo, true)
    if (showEpisodes && getSelectedTab(tabState) == BundleTab.EPISODES && episodeRequesters.isNotEmpty()) {
        setFocusIndex(focusedIndex, 0)
        setSelectionFlag(focusFlag, true)
        runCatching { episodeRequesters[0].requestFocus() }
    } else {
        val size = categories.size
        val current = getFocusIndex(focusIndex)
        // Keeps the focused row when it is in range and has cards; otherwise uses the first row
        // with cards.
        val row = if (current >= 0 && current < size &&
            categories[getFocusIndex(focusIndex)].childrens.isNotEmpty()
        ) {
            getFocusIndex(focusIndex)
        } else {
            findFirstRowWithColumns(categories)
        }
        if (row >= 0) {
            // tryRequestFocusInRow may return false before setting the list flag, for example when
            // the row has no requesters, so the flag is set here in that case.
            if (!tryRequestFocusInRow(
                    categories,
                    rowRequesters,
                    focusIndex,
                    scrollIndex,
                    focusFlag,
                    row,
                    resolveRowColumn(categories, columnIndices, row)
                )
            ) {
                setSelectionFlag(focusFlag, true)
            } else if (preferExplore || showEpisodes && getSelectedTab(tabState) == BundleTab.EXPLORE) {
                setScrollTargetRow(scrollTargetRow, row)
            }
        }
    }
}

/**
 * Records the focused episode and clears the tab-area flag.
 */
private fun onEpisodeFocused(
    focusedIndex: MutableIntState,
    focusFlagTwo: MutableState<Boolean>,
    index: Int,
) {
    setFocusIndex(focusedIndex, index)
    setSelectionFlag(focusFlagTwo, false)
}

private fun requestBundleSectionFocus(
    isVisible: Boolean,
    focusFlag: MutableState<Boolean>,
    focusFlagTwo: MutableState<Boolean>,
    rowIndex: MutableIntState,
    isEnabled: Boolean,
    firstRequester: FocusRequester,
    secondRequester: FocusRequester,
    tabState: MutableState<BundleTab>,
    columnIndex: MutableIntState,
) {
    focusTabsOrMasthead(
        isVisible,
        focusFlag,
        focusFlagTwo,
        rowIndex,
        isEnabled,
        firstRequester,
        secondRequester,
        tabState,
        columnIndex
    )
}

/**
 * Forwards an episode click to bindItem without target coordinates, so opening a bundle from here
 * stores no explore restore point. The source is Episodes and headerHasFocus is false.
 */
private fun onBundleItemClick(
    onEpisodeClick: (DaltaLinBundleMastheadArgs) -> Unit,
    args: DaltaLinBundleMastheadArgs,
    onItemClick: (DaltaLinBundleMastheadArgs) -> Unit,
    model: DaltaLinDetailsByBundleViewModel,
    contentId: String,
    preferEpisodes: Boolean,
    episodeItems: List<ItemDomain>,
    categories: List<CategoryDomain>,
    onBound: (ItemDomain, List<ItemDomain>) -> Unit,
    focusFlag: MutableState<Boolean>,
    rowIndex: MutableIntState,
    columnIndex: MutableIntState,
    focusedIndex: MutableIntState,
    columnIndices: SnapshotStateList<Int>,
    tabState: MutableState<BundleTab>,
    item: ItemDomain,
) {
    bindItem(
        onEpisodeClick,
        args,
        onItemClick,
        model,
        contentId,
        preferEpisodes,
        episodeItems,
        categories,
        onBound,
        tabState,
        rowIndex,
        columnIndex,
        focusedIndex,
        columnIndices,
        focusFlag,
        item,
        DaltaLinViewMoreTab.Episodes
    )
}

/**
 * Hides whatever focusActive controls, here the info dialog, then requests focus on requester; an
 * unattached requester is ignored.
 */
private fun returnFocusTo(
    focusActive: MutableState<Boolean>,
    requester: FocusRequester,
) {
    setSelectionFlag(focusActive, false)
    runCatching { requester.requestFocus() }
}

private fun readBooleanState(state: State<Boolean>): Boolean {
    return state.value
}

private fun readDerivedFlag(state: State<Boolean>): Boolean {
    return state.value
}

private fun readObservedFlag(state: State<Boolean>): Boolean {
    return state.value
}

private fun getSelectedTab(tabState: MutableState<BundleTab>): BundleTab {
    return tabState.value
}

private fun setSelectedTab(tabState: MutableState<BundleTab>, tab: BundleTab) {
    tabState.value = tab
}

// Derives which bundle sections are shown and the masthead item from the loaded rows.
private fun buildBundleUiState(
    mastheadImage: String,
    secondaryImage: String,
    title: String,
    genre: String,
    language: String,
    description: String,
    ageRating: String,
    releaseYear: String,
    bundleId: String,
    categoryRows: State<List<CategoryDomain>>,
    episodeRows: State<List<CategoryDomain>>,
    relatedState: State<RelatedContentState>,
    tabState: MutableState<BundleTab>,
    fallbackRows: State<List<CategoryDomain>>,
    relatedFlag: State<Boolean>,
): DaltaLinBundlePresentationState {
    // Only categories with children count as explore content.
    val nonEmptyCategories = readCategories(categoryRows).filter { it.childrens.isNotEmpty() }
    val hasEpisodes = readCategories(episodeRows).any { it.childrens.isNotEmpty() }
    val noCategories = nonEmptyCategories.isEmpty()
    val hasCategories = !noCategories
    // Explore is settled once there is any category with children, or once loading ended Empty or
    // Failed. For example, no categories while related content is still loading gives
    // relatedSettled false, so showTabs, showCategoriesOnly and isReady are all false even when
    // episodes exist.
    val relatedSettled = !noCategories ||
        readRelatedContent(relatedState) == RelatedContentState.Empty ||
        readRelatedContent(relatedState) == RelatedContentState.Failed
    val showTabs = hasEpisodes && relatedSettled
    val showCategoriesOnly = !hasEpisodes && relatedSettled
    val isReady = showTabs || showCategoriesOnly
    // Episodes from all episode rows are merged into one list, the latest release first.
    val sortedEpisodes = readCategories(episodeRows).flatMap { it.childrens }.sortedWith(DescendingComparator())
    var rows: List<CategoryDomain> = nonEmptyCategories
    // For example, tabs shown with Episodes selected uses the episode rows, or the season
    // categories when there are none. Explore selected, or the categories-only case, keeps the
    // non-empty categories.
    if ((!showTabs || getSelectedTab(tabState) != BundleTab.EXPLORE) && !showCategoriesOnly) {
        rows = readCategories(episodeRows).ifEmpty { readCategories(fallbackRows) }
    }
    val visibleRows = rows.filter { it.childrens.isNotEmpty() }
    // The masthead category is chosen in this order: the episode row whose contentId is the
    // bundle's, the first episode row, then the same two checks on the season categories.
    val selected = readCategories(episodeRows).firstOrNull { it.contentId == bundleId }
        ?: readCategories(episodeRows).firstOrNull()
        ?: readCategories(fallbackRows).firstOrNull { it.contentId == bundleId }
        ?: readCategories(fallbackRows).firstOrNull()
    val item = selected?.let { category ->
        categoryToItem(
            category,
            mastheadImage.takeIf { it.isNotBlank() },
            secondaryImage,
            title,
            genre,
            language,
            description,
            ageRating,
            releaseYear
        )
    } ?: ItemDomain(
        0,
        bundleId,
        title.takeIf { it.isNotBlank() },
        title.takeIf { it.isNotBlank() },
        null,
        description.takeIf { it.isNotBlank() },
        null,
        null,
        null,
        ageRating.takeIf { it.isNotBlank() }?.let { RatedDomain(null, it) },
        null,
        null,
        null,
        genre.takeIf { it.isNotBlank() }?.let { listOf(it) },
        releaseYear.toIntOrNull(),
        language.takeIf { it.isNotBlank() }?.let { listOf(it) },
        null,
        null,
        null,
        null,
        null,
        null,
        ContentImagesDomain(
            null,
            null,
            null,
            null,
            mastheadImage.takeIf { it.isNotBlank() },
            null,
            secondaryImage.takeIf { it.isNotBlank() }
        )
    )
    // The hero image is the background image, or else the vertical poster; a blank value counts as
    // missing.
    val imageUrl = item.images?.backgroundImage?.takeIf { it.isNotBlank() }
        ?: item.images?.verticalPosterImg?.takeIf { it.isNotBlank() }
    // The last two values combine the view model's hasFeatured flag: the first is true when it is
    // set or categories exist, the second only when it is set and at least one episode exists.
    return DaltaLinBundlePresentationState(
        hasEpisodes,
        hasCategories,
        relatedSettled,
        showTabs,
        showCategoriesOnly,
        isReady,
        sortedEpisodes,
        visibleRows,
        item,
        imageUrl,
        isSharedFlagOn(relatedFlag) || !noCategories,
        isSharedFlagOn(relatedFlag) && sortedEpisodes.isNotEmpty()
    )
}

private fun readBundleUiState(state: State<DaltaLinBundlePresentationState>): DaltaLinBundlePresentationState {
    return state.value
}

private fun getScrollTargetRow(scrollTargetRow: MutableIntState): Int {
    return scrollTargetRow.intValue
}

@Suppress("UNUSED_PARAMETER")
private fun ignoreBoundItem(item: ItemDomain, items: List<ItemDomain>) {
}

private fun setScrollTargetRow(scrollTargetRow: MutableIntState, value: Int) {
    scrollTargetRow.intValue = value
}

private fun getFocusIndex(focusIndex: MutableIntState): Int {
    return focusIndex.intValue
}

internal fun setFocusIndex(focusIndex: MutableIntState, value: Int) {
    focusIndex.intValue = value
}

private fun getScrollIndex(scrollIndex: MutableIntState): Int {
    return scrollIndex.intValue
}

internal fun setScrollIndex(scrollIndex: MutableIntState, value: Int) {
    scrollIndex.intValue = value
}


private val sharedStateHolder: NoFlingBehavior = NoFlingBehavior()

internal fun focusTabsOrMasthead(
    showTabs: Boolean,
    isTabAreaActivated: MutableState<Boolean>,
    isListActive: MutableState<Boolean>,
    mastheadFocusRequestToken: MutableIntState,
    showBothTabs: Boolean,
    episodesTabFocusRequester: FocusRequester,
    exploreTabFocusRequester: FocusRequester,
    activeTab: MutableState<BundleTab>,
    tabFocusRequestToken: MutableIntState,
) {
    // Without tabs both flags are cleared and the masthead focus token is bumped instead of the tab
    // token.
    if (!showTabs) {
        setPendingFocus(isTabAreaActivated, false)
        setFocusMoved(isListActive, false)
        bumpMastheadFocusToken(mastheadFocusRequestToken)
        return
    }
    // With tabs, both flags are set and the active tab is asked for focus right away. The token
    // bump makes the effect at 374 repeat the request after two frames, in case the tabs were not
    // focusable yet.
    setFocusMoved(isListActive, true)
    setPendingFocus(isTabAreaActivated, true)
    focusActiveTab(showBothTabs, episodesTabFocusRequester, exploreTabFocusRequester, activeTab)
    bumpTabFocusToken(tabFocusRequestToken)
}

private fun DisposableEffectScope.observeResumeAndRestore(
    lifecycleOwner: LifecycleOwner,
    resumePending: MutableState<Boolean>,
    lastFocusedRow: MutableIntState,
    lastFocusedColumn: MutableIntState,
    lastPosition: MutableState<Pair<Int, Int>?>,
): DisposableEffectResult {
    // The observer forwards every lifecycle event; onLifecycleEvent acts only on ON_RESUME.
    val observer = LifecycleEventObserver { owner, event ->
        onLifecycleEvent(resumePending, lastFocusedRow, lastFocusedColumn, lastPosition, owner, event)
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    // Removing the observer on dispose matters because the effect re-registers whenever its keys
    // change; without it, observers would pile up.
    return onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
}

// Returns Long.MIN_VALUE when the date is missing, blank or can't be parsed.
private fun dateToMillis(date: String?): Long {
    if (date == null) return Long.MIN_VALUE
    // Keeps the date part of a timestamp, so "2023-05-01T10:00:00Z" becomes "2023-05-01".
    val value = date.take(10)
    if (value.isBlank()) return Long.MIN_VALUE
    val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    // With strict parsing, an impossible date such as "2023-02-30" fails and yields Long.MIN_VALUE
    // instead of rolling over into March.
    formatter.setLenient(false)

    return runCatching { formatter.parse(value)?.time ?: Long.MIN_VALUE }
        .getOrElse { Long.MIN_VALUE }
}

private fun setPendingFocus(state: MutableState<Boolean>, pendingFocus: Boolean) { state.value = pendingFocus }
private fun isPendingFocus(state: MutableState<Boolean>): Boolean = state.value
private fun setFocusMoved(state: MutableState<Boolean>, focusMoved: Boolean) { state.value = focusMoved }
// On resume, the focused row and column become the position to restore.
private fun onLifecycleEvent(pendingFocus: MutableState<Boolean>, lastFocusedRow: MutableIntState, lastFocusedColumn: MutableIntState, lastPosition: MutableState<Pair<Int, Int>?>, owner: LifecycleOwner, event: Lifecycle.Event,) {
    if (event == Lifecycle.Event.ON_RESUME) {
        // Acts only when a child navigation armed the flag. Clearing it right after recording
        // keeps a later resume from overwriting the saved position.
        if (isResumePending(pendingFocus)) {
            writeSavedPosition(lastPosition, readFocusIndex(lastFocusedRow) to readScrollIndex(lastFocusedColumn))
            setResumePending(pendingFocus, false)
        }
    }
}

private fun readFocusIndex(state: MutableIntState): Int = state.intValue
internal fun writeFocusIndex(state: MutableIntState, value: Int) { state.intValue = value }
private fun readScrollIndex(state: MutableIntState): Int = state.intValue
internal fun writeScrollIndex(state: MutableIntState, value: Int) { state.intValue = value }
private fun isSelectionActive(flag: MutableState<Boolean>): Boolean = flag.value
internal fun setSelectionFlag(flag: MutableState<Boolean>, value: Boolean) { flag.value = value }
private fun isMastheadFocused(flag: MutableState<Boolean>): Boolean = flag.value
private fun setMastheadFlag(flag: MutableState<Boolean>, value: Boolean) { flag.value = value }
private fun isRestoreRequested(flag: MutableState<Boolean>): Boolean = flag.value
private fun setRestoreFlag(flag: MutableState<Boolean>, value: Boolean) { flag.value = value }
private fun isReturnPending(flag: MutableState<Boolean>): Boolean = flag.value
private fun setReturnFlag(flag: MutableState<Boolean>, value: Boolean) { flag.value = value }
private fun isResumePending(flag: MutableState<Boolean>): Boolean = flag.value
private fun setResumePending(flag: MutableState<Boolean>, value: Boolean) { flag.value = value }
private fun isSkipped(flag: MutableState<Boolean>): Boolean = flag.value
private fun setSkipFlag(flag: MutableState<Boolean>, value: Boolean) { flag.value = value }
private fun readSavedPosition(state: MutableState<Pair<Int, Int>?>): Pair<Int, Int>? = state.value
private fun writeSavedPosition(state: MutableState<Pair<Int, Int>?>, value: Pair<Int, Int>?) { state.value = value }
private fun readLastPosition(state: MutableState<Pair<Int, Int>?>): Pair<Int, Int>? = state.value
private fun writeLastPosition(state: MutableState<Pair<Int, Int>?>, value: Pair<Int, Int>?) { state.value = value }
private fun readCategories(state: State<List<CategoryDomain>>): List<CategoryDomain> = state.value
private fun readCategoriesSnapshot(state: State<List<CategoryDomain>>): List<CategoryDomain> = state.value
private fun readBundleCategories(categories: State<List<CategoryDomain>>): List<CategoryDomain> = categories.value
private fun isSharedFlagOn(state: State<Boolean>): Boolean = state.value
private fun readRelatedContent(state: State<RelatedContentState>): RelatedContentState = state.value
private fun ignoreRowChange(row: String, categoryPosition: String, index: String?) = Unit
private fun ignoreBundleOpen(item: DaltaLinBundleMastheadArgs) = Unit
private fun ignoreBundleSelection(args: DaltaLinBundleMastheadArgs) = Unit
private fun tryRequestFocusInRow(categories: List<CategoryDomain>, focusRequesters: List<List<FocusRequester>>, lastFocusedRow: MutableIntState, lastFocusedColumn: MutableIntState, pendingFocus: MutableState<Boolean>, targetRow: Int, targetColumn: Int,): Boolean {
    // Each check returns false without touching state: a row out of range, a missing or empty
    // requester list for the row, or a clamped column with no requester.
    if (targetRow !in categories.indices) return false
    if (focusRequesters.size <= targetRow) return false
    val rowRequesters = focusRequesters[targetRow]
    if (rowRequesters.isEmpty()) return false
    val clampedColumn = clampColumnIndex(categories, targetRow, targetColumn)
    if (clampedColumn !in rowRequesters.indices) return false

    // The row, the column and the list flag are written before the request, so the state points at
    // the target even if requestFocus throws. The result is true only when the request did not
    // throw.
    writeFocusIndex(lastFocusedRow, targetRow)
    writeScrollIndex(lastFocusedColumn, clampedColumn)
    setFocusMoved(pendingFocus, true)
    return runCatching { rowRequesters[clampedColumn].requestFocus() }
        .isSuccess
}
private fun filterPlayable(items: List<ItemDomain>): List<ItemDomain> = items.filter(ItemDomain::isPlayableVideo)
// Non-blank masthead values take the place of the category's own fields.
private fun categoryToItem(category: CategoryDomain, logoUrl: String?, backgroundImageUrl: String, mastheadTitle: String, genre: String, language: String, description: String, rating: String, releaseYear: String?,): ItemDomain {
    // The year comes from the masthead argument when it parses, otherwise from the first four
    // characters of the category's releaseDate: "2021-08-15" gives 2021.
    val year = releaseYear?.toIntOrNull() ?: category.releaseDate?.take(4)?.toIntOrNull()
    // All images other than the logo and background override come from the category's first child,
    // or are null when the category has none.
    val image = category.childrens.firstOrNull()?.images
    val name = mastheadTitle.ifBlank { category.name }
    // A non-blank rating keeps the category's rated id but replaces its name; a blank one keeps
    // the category's rating unchanged.
    val ratingTitle = rating.ifBlank { null }
    return ItemDomain(id = category.id, contentId = category.contentId, name = name, assetName = name, slug = category.slug, description = description.ifBlank { category.description }, priority = category.priority, type = category.type, hasChildrens = category.hasChildrens, rated = if (ratingTitle != null) RatedDomain(id = category.rated?.id, name = ratingTitle,) else category.rated, popularity = category.popularity, releaseDate = category.releaseDate, duration = null, genres = genre.ifBlank { null }?.let { listOf(it) } ?: category.genres, releaseYear = year, languages = language.ifBlank { null }?.let { listOf(it) }, objectType = category.objectType, objectSubType = category.objectSubType, isLive = category.isLive, childrensCount = category.childrensCount, childrens = null, provider = null, images = ContentImagesDomain(processedPosterImg = image?.processedPosterImg, processedHorizontalImg = image?.processedHorizontalImg, verticalPosterImg = image?.verticalPosterImg, horizontalPosterImg = image?.horizontalPosterImg, mastheadLogo = logoUrl?.ifBlank { null } ?: image?.mastheadLogo, squarePosterImg = image?.squarePosterImg, backgroundImage = backgroundImageUrl.ifBlank { image?.backgroundImage },),)
}
// Playable items start playback; bundles and groups of bundles open their masthead screen.
internal fun bindItem(openItem: (DaltaLinBundleMastheadArgs) -> Unit, mastheadArgs: DaltaLinBundleMastheadArgs?, openBundleGroup: (DaltaLinBundleMastheadArgs) -> Unit, relatedContentModel: DaltaLinDetailsByBundleViewModel, restoreContentId: String, showBothTabs: Boolean, items: List<ItemDomain>, categories: List<CategoryDomain>, onPlay: (ItemDomain, List<ItemDomain>) -> Unit, currentBundleTab: MutableState<BundleTab>, lastFocusedRow: MutableIntState, lastFocusedColumn: MutableIntState, selectedEpisodeIndex: MutableIntState, rowLastVisitedColumn: SnapshotStateList<Int>, returnPending: MutableState<Boolean>, item: ItemDomain, source: DaltaLinViewMoreTab = DaltaLinViewMoreTab.Episodes, headerHasFocus: Boolean = false, targetRow: Int? = null, targetColumn: Int? = null,) {
    // Playability is checked first, so an item that passes isPlayableVideo never reaches the
    // bundle checks. An item matching none of the three cases is ignored.
    when {
        item.isPlayableVideo() -> startPlayback(relatedContentModel = relatedContentModel, restoreContentId = restoreContentId, showBothTabs = showBothTabs, items = items, categories = categories, onPlay = onPlay, currentBundleTab = currentBundleTab, lastFocusedRow = lastFocusedRow, lastFocusedColumn = lastFocusedColumn, selectedEpisodeIndex = selectedEpisodeIndex, item = item, source = source, headerHasFocus = headerHasFocus,)
        item.objectType.equals("BUNDLE", ignoreCase = true) -> {
            // A missing or blank contentId returns before saving a restore point or navigating.
            val contentId = item.contentId?.takeIf { it.isNotBlank() } ?: return
            val logoUrl = item.images?.mastheadLogo.orEmpty()
            // The restore point is saved only when both target coordinates are given, and
            // always before the masthead opens.
            if (targetRow != null && targetColumn != null) {
                saveExploreRestorePoint(
                    categories,
                    rowLastVisitedColumn,
                    relatedContentModel,
                    restoreContentId,
                    lastFocusedRow,
                    lastFocusedColumn,
                    returnPending,
                    selectedEpisodeIndex,
                    targetRow,
                    targetColumn,
                )
            }
            openItem.invoke(item.argsFromContentDetails(contentId, logoUrl))
        }
        BundleGroupMatcher.isGroupBundle(item.objectType) -> {
            val contentId = item.contentId?.takeIf { it.isNotBlank() } ?: return
            val logoUrl = item.images?.mastheadLogo.orEmpty()
            if (targetRow != null && targetColumn != null) {
                saveExploreRestorePoint(
                    categories,
                    rowLastVisitedColumn,
                    relatedContentModel,
                    restoreContentId,
                    lastFocusedRow,
                    lastFocusedColumn,
                    returnPending,
                    selectedEpisodeIndex,
                    targetRow,
                    targetColumn,
                )
            }
            openBundleGroup.invoke(item.argsFromContentDetails(contentId, logoUrl))
        }
    }
}
private fun startPlayback(relatedContentModel: DaltaLinDetailsByBundleViewModel, restoreContentId: String, showBothTabs: Boolean, items: List<ItemDomain>, categories: List<CategoryDomain>, onPlay: (ItemDomain, List<ItemDomain>) -> Unit, currentBundleTab: MutableState<BundleTab>, lastFocusedRow: MutableIntState, lastFocusedColumn: MutableIntState, selectedEpisodeIndex: MutableIntState, item: ItemDomain, source: DaltaLinViewMoreTab, headerHasFocus: Boolean,) {
    if (!item.isPlayableVideo()) return
    // A missing or blank slug ends here, before any restore state is stored or playback starts.
    val slug = item.slug?.takeIf { it.isNotBlank() } ?: return
    // Episodes resume only when both tabs are shown and the Episodes tab is the one showing.
    val resumeEpisodes = showBothTabs && getSelectedTab(currentBundleTab) == BundleTab.EPISODES
    // Captures the focused row, column and episode so the screen can put focus back after
    // playback; restoreToMasthead is true only for the watch button, which passes headerHasFocus.
    val restoreState = RestoreState(contentId = restoreContentId, isEpisodesTab = resumeEpisodes, rowIndex = readFocusIndex(lastFocusedRow), columnIndex = readScrollIndex(lastFocusedColumn), episodeIndex = readFocusIndex(selectedEpisodeIndex), restoreToMasthead = headerHasFocus,)

    // The restore state is stored before onPlay, so it is already in the view model when the
    // screen is shown again.
    relatedContentModel.setRestoreState(restoreState)
    val playlist = when (source) {
        // If no episode is playable, the playlist holds just the clicked item. An explore row
        // always gets an empty playlist.
        DaltaLinViewMoreTab.Episodes -> playableItemsFor(source, items, categories).ifEmpty { listOf(item.copy(slug = slug)) }
        is DaltaLinViewMoreTab.ExploreRow -> emptyList()
    }
    onPlay.invoke(
        item.copy(slug = slug),
        playlist,
    )
}
// A category row tries its first nine items before falling back to the whole row.
private fun playableItemsFor(source: DaltaLinViewMoreTab, items: List<ItemDomain>, categories: List<CategoryDomain>): List<ItemDomain> {
    return when (source) {
        DaltaLinViewMoreTab.Episodes -> filterPlayable(items)
        is DaltaLinViewMoreTab.ExploreRow -> {
            val category = categories.getOrNull(source.rowIndex) ?: return emptyList()
            filterPlayable(category.childrens.take(9)).ifEmpty { filterPlayable(category.childrens) }
        }
    }
}
/**
 * At progress 0 the layer is opaque; at 1 it is fully transparent.
 */
private fun GraphicsLayerScope.applyInverseProgress(progress: State<Float>) {
    alpha = 1.0f - progress.value
}

/**
 * Scrolling that stops where the finger (or key) leaves it: the bundle's lists move only when the
 * code scrolls them.
 */
private class NoFlingBehavior : FlingBehavior {
    /**
     * Returns 0 without scrolling, so a list stops where the last scroll left it and no leftover
     * velocity is passed on.
     */
    override suspend fun ScrollScope.performFling(initialVelocity: Float): Float = 0f
}

// One explore row of the bundle: its cards, View more at the end, Up/Down to the rows around it.
@Composable
private fun ExploreRelatedRow(
    index: Int,
    category: CategoryDomain,
    dataItems: List<CategoryDomain>,
    rowLazyListStates: SnapshotStateList<LazyListState>,
    density: Density,
    pendingExploreFocusRestore: MutableState<Pair<Int, Int>?>,
    rowFocusRequesters: List<List<FocusRequester>>,
    isListActive: MutableState<Boolean>,
    isTabAreaActivated: MutableState<Boolean>,
    focusedRowIndex: MutableIntState,
    focusedColumnIndex: MutableIntState,
    showTabs: Boolean,
    mastheadFocusRequestToken: MutableIntState,
    showBothTabs: Boolean,
    activeTab: MutableState<BundleTab>,
    tabFocusRequestToken: MutableIntState,
    rowLastVisitedColumn: SnapshotStateList<Int>,
    viewModel: DaltaLinDetailsByBundleViewModel,
    contentId: String,
    episodeItems: List<ItemDomain>,
    onPlay: (ItemDomain, List<ItemDomain>) -> Unit,
    returningFromChild: MutableState<Boolean>,
    onOpenBundle: (DaltaLinBundleMastheadArgs) -> Unit,
    mastheadArgs: DaltaLinBundleMastheadArgs,
    onOpenBundleGroup: (DaltaLinBundleMastheadArgs) -> Unit,
    onExploreItemSelected: (String, String, String) -> Unit,
    episodesTabFocusRequester: FocusRequester,
    exploreTabFocusRequester: FocusRequester,
    focusedEpisodeIndex: MutableIntState,
) {
    // A row whose index has no requester list is not drawn at all.
    val requesters = rowFocusRequesters.getOrNull(index) ?: return
    // A restore aimed at this row focuses its card once the row is composed.
    LaunchedEffect(pendingExploreFocusRestore.value, requesters) {
        val pending = pendingExploreFocusRestore.value ?: return@LaunchedEffect
        if (pending.first != index) return@LaunchedEffect
        // One frame lets the row's cards attach their requesters before the request.
        awaitNextFrame()
        tryRequestFocusInRow(dataItems, rowFocusRequesters, focusedRowIndex, focusedColumnIndex, isListActive, index, pending.second)
        // The pending pair is cleared after one attempt, whether the request succeeded or not.
        pendingExploreFocusRestore.value = null
    }
    // The cards take focus only while the list is active: once it turns active (the masthead and
    // the anchor give up focus), the focused row's card takes it, unless the tabs asked for it.
    LaunchedEffect(isListActive.value) {
        if (!isListActive.value || isTabAreaActivated.value || focusedRowIndex.intValue != index) return@LaunchedEffect
        awaitNextFrame()
        // The column is clamped to this row's requesters. For an empty row the coerceIn range is
        // invalid and throws, and runCatching absorbs it.
        runCatching { requesters[focusedColumnIndex.intValue.coerceIn(0, requesters.lastIndex)].requestFocus() }
    }
    DaltaLinContentsList(
        category = category,
        rowIndex = index,
        focusedRow = focusedRowIndex.intValue,
        focusedColumn = focusedColumnIndex.intValue,
        focusRequesters = requesters,
        cardsFocusEnabled = isListActive.value,
        onFocusedColumnChange = { column ->
            focusedRowIndex.intValue = index
            focusedColumnIndex.intValue = column
            if (index < rowLastVisitedColumn.size) rowLastVisitedColumn[index] = column
        },
        onRowBecameActive = {
            isListActive.value = true
            isTabAreaActivated.value = false
            focusedRowIndex.intValue = index
        },
        onMoveUp = {
            // Above the first row are the tabs, or the masthead when there are none.
            if (!tryMoveFocus(dataItems, rowLastVisitedColumn, rowFocusRequesters, focusedRowIndex, focusedColumnIndex, isListActive, index, -1)) {
                focusTabsOrMasthead(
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
            }
        },
        onMoveDown = {
            tryMoveFocus(dataItems, rowLastVisitedColumn, rowFocusRequesters, focusedRowIndex, focusedColumnIndex, isListActive, index, 1)
        },
        onListFocused = {},
        onOpenDrawerFromFirstItem = {},
        onContentClick = { item ->
            bindItem(
                onOpenBundle,
                mastheadArgs,
                onOpenBundleGroup,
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
                item,
                DaltaLinViewMoreTab.ExploreRow(index),
                false,
                index,
                focusedColumnIndex.intValue,
            )
        },
        onViewMoreClick = { row ->
            // Coming back from the grid restores this row's focus.
            returningFromChild.value = true
            onExploreItemSelected(row.contentId.orEmpty(), row.name, row.layout.orEmpty())
        },
    )
}
