package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import domain.CategoryDomain
import domain.ContentImagesDomain
import domain.ItemDomain
import domain.RatedDomain
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.navigation.isPlayableVideo
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleGroupMatcher
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleTab
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.clampColumnIndex
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.RelatedContentState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.RestoreState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinDetailsByBundleViewModel
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * This curve starts at full speed and decelerates into its end value.
 */
private val BundleListEasing: CubicBezierEasing = CubicBezierEasing(0.0f, 0.0f, 0.2f, 1.0f)
private val horizontalPadding: Dp = 14.dp
private val verticalPadding: Dp = 10.dp
/**
 * A single instance is shared by every use in this file.
 */
private val sharedStateHolder: NoFlingBehavior = NoFlingBehavior()

private fun updateFocusFlags(
    hasFocus: Boolean,
    pendingFocus: MutableState<Boolean>,
    focusMoved: MutableState<Boolean>,
    focusIndexState: MutableIntState,
    hasHeaderFocus: Boolean,
    headerFocusRequester: FocusRequester,
    recentFocusRequester: FocusRequester,
    currentBundleTab: MutableState<BundleTab>,
    rowIndexState: MutableIntState,
) {
    // On losing focus both flags are cleared and the column index is advanced instead of the row
    // index.
    if (!hasFocus) {
        setPendingFocus(pendingFocus, false)
        setFocusMoved(focusMoved, false)
        incrementColumnIndex(focusIndexState)
        return
    }
    // Both flags are set to true before focus is requested for the tab, so they already hold while
    // that request runs.
    setFocusMoved(focusMoved, true)
    setPendingFocus(pendingFocus, true)
    requestFocusForTab(
        hasHeaderFocus = hasHeaderFocus,
        headerFocusRequester = headerFocusRequester,
        recentFocusRequester = recentFocusRequester,
        currentBundleTab = currentBundleTab,
    )
    incrementRowIndex(rowIndexState)
}

private fun DisposableEffectScope.observeResumeAndRestore(
    lifecycleOwner: LifecycleOwner,
    resumePending: MutableState<Boolean>,
    lastFocusedRow: MutableIntState,
    lastFocusedColumn: MutableIntState,
    lastPosition: MutableState<Pair<Int, Int>?>,
): DisposableEffectResult {
    val observer = LifecycleEventObserver { owner, event ->
        onLifecycleEvent(resumePending, lastFocusedRow, lastFocusedColumn, lastPosition, owner, event)
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    // Removing the observer on dispose stops a lifecycle that outlives this composition from
    // calling into its state.
    return onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
}

// Returns Long.MIN_VALUE when the date is missing, blank or can't be parsed.
private fun dateToMillis(date: String?): Long {
    if (date == null) return Long.MIN_VALUE
    // Only the first ten characters, the yyyy-MM-dd part, are parsed, so a timestamp that carries
    // a time suffix still yields its date.
    val value = date.take(10)
    if (value.isBlank()) return Long.MIN_VALUE
    // A new formatter is built on every call because SimpleDateFormat keeps mutable parse state
    // and cannot be shared between threads. It parses in the device's default time zone, so the
    // same date string can give different millis on devices in different zones.
    val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    // Non-lenient parsing rejects an out-of-range month or day instead of rolling it into the next
    // month.
    formatter.setLenient(false)

    // A parse failure throws, and runCatching turns it into Long.MIN_VALUE, which sorts before
    // every real date.
    return runCatching { formatter.parse(value)?.time ?: Long.MIN_VALUE }
        .getOrElse { Long.MIN_VALUE }
}

private fun setPendingFocus(state: MutableState<Boolean>, pendingFocus: Boolean) { state.value = pendingFocus }
private fun isPendingFocus(state: MutableState<Boolean>): Boolean = state.value
private fun setFocusMoved(state: MutableState<Boolean>, focusMoved: Boolean) { state.value = focusMoved }
// On resume, the focused row and column become the position to restore.
private fun onLifecycleEvent(pendingFocus: MutableState<Boolean>, lastFocusedRow: MutableIntState, lastFocusedColumn: MutableIntState, lastPosition: MutableState<Pair<Int, Int>?>, owner: LifecycleOwner, event: Lifecycle.Event,) {
    if (event == Lifecycle.Event.ON_RESUME) {
        // The flag is cleared after restoring, so a later resume does not overwrite the saved
        // position again.
        if (isResumePending(pendingFocus)) {
            writeSavedPosition(lastPosition, readRowIndex(lastFocusedRow) to readColumnIndex(lastFocusedColumn))
            setResumePending(pendingFocus, false)
        }
    }
}

private fun readFocusIndex(state: MutableIntState): Int = state.intValue
private fun writeFocusIndex(state: MutableIntState, value: Int) { state.intValue = value }
private fun readScrollIndex(state: MutableIntState): Int = state.intValue
private fun writeScrollIndex(state: MutableIntState, value: Int) { state.intValue = value }
private fun isSelectionActive(flag: MutableState<Boolean>): Boolean = flag.value
private fun setSelectionFlag(flag: MutableState<Boolean>, value: Boolean) { flag.value = value }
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
    if (targetRow !in categories.indices) return false
    if (focusRequesters.size <= targetRow) return false
    val rowRequesters = focusRequesters[targetRow]
    if (rowRequesters.isEmpty()) return false
    // The column is clamped against the category, but the row may have fewer requesters than
    // items, so it is checked again against the requesters.
    val clampedColumn = clampColumnIndex(categories, targetRow, targetColumn)
    if (clampedColumn !in rowRequesters.indices) return false

    // The row and column are recorded before focus is requested, so they stay saved even when the
    // request fails.
    writeRowIndex(lastFocusedRow, targetRow)
    writeColumnIndex(lastFocusedColumn, clampedColumn)
    setFocusMoved(pendingFocus, true)
    // If the call on the requester throws, the result is false rather than a crash.
    return runCatching { rowRequesters[clampedColumn].requestFocus() }
        .isSuccess
}
private fun filterPlayable(items: List<ItemDomain>): List<ItemDomain> = items.filter(ItemDomain::isPlayableVideo)
// Non-blank masthead values take the place of the category's own fields.
private fun categoryToItem(category: CategoryDomain, logoUrl: String?, backgroundImageUrl: String, mastheadTitle: String, genre: String, language: String, description: String, rating: String, releaseYear: String?,): ItemDomain {
    // A releaseYear that is missing or not a number falls back to the first four characters of the
    // category's releaseDate, and to null if those are not numeric either.
    val year = releaseYear?.toIntOrNull() ?: category.releaseDate?.take(4)?.toIntOrNull()
    // Images come from the first child only. With no children, every image field is null except
    // the masthead logo and background overrides.
    val image = category.childrens.firstOrNull()?.images
    val name = mastheadTitle.ifBlank { category.name }
    // A non-blank rating keeps the category's rated id and replaces only its title.
    val ratingTitle = rating.ifBlank { null }
    return ItemDomain(id = category.id, contentId = category.contentId, name = name, collectionName = name, slug = category.slug, description = description.ifBlank { category.description }, priority = category.priority, type = category.type, hasChildrens = category.hasChildrens, rated = if (ratingTitle != null) RatedDomain(id = category.rated?.id, title = ratingTitle,) else category.rated, popularity = category.popularity, releaseDate = category.releaseDate, genre = null, genres = genre.ifBlank { null }?.let { listOf(it) } ?: category.genres, year = year, languages = language.ifBlank { null }?.let { listOf(it) }, objectType = category.objectType, objectSubType = category.objectSubType, isLive = category.isLive, childrensCount = category.childrensCount, null, null, images = ContentImagesDomain(processedPosterImg = image?.processedPosterImg, processedHorizontalImg = image?.processedHorizontalImg, verticalPosterImg = image?.verticalPosterImg, horizontalPosterImg = image?.horizontalPosterImg, mastheadLogo = logoUrl?.ifBlank { null } ?: image?.mastheadLogo, squarePosterImg = image?.squarePosterImg, backgroundImage = backgroundImageUrl.ifBlank { image?.backgroundImage },),)
}
// Playable items start playback; bundles and groups of bundles open their masthead screen.
private fun bindItem(openItem: (DaltaLinBundleMastheadArgs) -> Unit, mastheadArgs: DaltaLinBundleMastheadArgs, openBundleGroup: (DaltaLinBundleMastheadArgs) -> Unit, relatedContentModel: DaltaLinDetailsByBundleViewModel, restoreContentId: String, enableRecent: Boolean, items: List<ItemDomain>, categories: List<CategoryDomain>, onPlay: (ItemDomain, List<ItemDomain>) -> Unit, currentBundleTab: MutableState<BundleTab>, lastFocusedRow: MutableIntState, lastFocusedColumn: MutableIntState, selectedEpisodeIndex: MutableIntState, bundles: SnapshotStateList<Int>, returnPending: MutableState<Boolean>, item: ItemDomain, onClick: DaltaLinViewMoreTab = DaltaLinViewMoreTab.RecentTab, headerHasFocus: Boolean = false, targetRow: Int? = null, targetColumn: Int? = null,) {
    // The playable check comes first, so a playable item is played even if its objectType names a
    // bundle. An item matching no branch does nothing.
    when {
        item.isPlayableVideo() -> startPlayback(relatedContentModel = relatedContentModel, restoreContentId = restoreContentId, enableRecent = enableRecent, items = items, categories = categories, onPlay = onPlay, currentBundleTab = currentBundleTab, lastFocusedRow = lastFocusedRow, lastFocusedColumn = lastFocusedColumn, selectedEpisodeIndex = selectedEpisodeIndex, item = item, onClick = onClick, headerHasFocus = headerHasFocus,)
        item.objectType.equals("BUNDLE", ignoreCase = true) -> {
            // A missing or blank contentId returns before any episode selection or navigation.
            val contentId = item.contentId?.takeIf { it.isNotBlank() } ?: return
            val logoUrl = item.images?.mastheadLogo.orEmpty()
            // The episode selection is saved only when both target coordinates are given, and
            // always before the masthead opens.
            if (targetRow != null && targetColumn != null) {
                selectEpisode(
                    categories = categories,
                    bundles = bundles,
                    relatedContentModel = relatedContentModel,
                    restoreContentId = restoreContentId,
                    lastFocusedRow = lastFocusedRow,
                    lastFocusedColumn = lastFocusedColumn,
                    returnPending = returnPending,
                    selectedEpisodeIndex = selectedEpisodeIndex,
                    row = targetRow,
                    column = targetColumn,
                )
            }
            openItem.invoke(mastheadArgs.copy(contentId, logoUrl))
        }
        BundleGroupMatcher.isGroupOfBundles(item.objectType) -> {
            val contentId = item.contentId?.takeIf { it.isNotBlank() } ?: return
            val logoUrl = item.images?.mastheadLogo.orEmpty()
            if (targetRow != null && targetColumn != null) {
                selectEpisode(
                    categories = categories,
                    bundles = bundles,
                    relatedContentModel = relatedContentModel,
                    restoreContentId = restoreContentId,
                    lastFocusedRow = lastFocusedRow,
                    lastFocusedColumn = lastFocusedColumn,
                    returnPending = returnPending,
                    selectedEpisodeIndex = selectedEpisodeIndex,
                    row = targetRow,
                    column = targetColumn,
                )
            }
            openBundleGroup.invoke(mastheadArgs.copy(contentId, logoUrl))
        }
    }
}
private fun startPlayback(relatedContentModel: DaltaLinDetailsByBundleViewModel, restoreContentId: String, enableRecent: Boolean, items: List<ItemDomain>, categories: List<CategoryDomain>, onPlay: (ItemDomain, List<ItemDomain>) -> Unit, currentBundleTab: MutableState<BundleTab>, lastFocusedRow: MutableIntState, lastFocusedColumn: MutableIntState, selectedEpisodeIndex: MutableIntState, item: ItemDomain, onClick: DaltaLinViewMoreTab, headerHasFocus: Boolean,) {
    if (!item.isPlayableVideo()) return
    val slug = item.slug?.takeIf { it.isNotBlank() } ?: return
    // Episodes resume only when recent items are enabled and the Episodes tab is the one showing.
    val resumeEpisodes = enableRecent && getBundleTab(currentBundleTab) == BundleTab.EPISODES
    val restoreState = RestoreState(contentId = restoreContentId, resumeEpisodes = resumeEpisodes, focusedRow = readRowIndex(lastFocusedRow), focusedColumn = readColumnIndex(lastFocusedColumn), focusedEpisode = readEpisodeIndex(selectedEpisodeIndex), hasMastheadFocus = headerHasFocus,)

    // The restore state is handed to the view model before onPlay, so it is already set when
    // playback starts.
    relatedContentModel.setRestoreState(restoreState)
    val playlist = when (onClick) {
        // If no recent item is playable, the playlist holds just the clicked item. A category tab
        // always gets an empty playlist.
        DaltaLinViewMoreTab.RecentTab -> playableItemsFor(onClick, items, categories).ifEmpty { listOf(item.copy(slug = slug)) }
        is DaltaLinViewMoreTab.CategoryTab -> emptyList()
    }
    onPlay.invoke(
        item.copy(slug = slug),
        playlist,
    )
}
// A category row tries its first nine items before falling back to the whole row.
private fun playableItemsFor(onClick: DaltaLinViewMoreTab, items: List<ItemDomain>, categories: List<CategoryDomain>): List<ItemDomain> {
    return when (onClick) {
        DaltaLinViewMoreTab.RecentTab -> filterPlayable(items)
        is DaltaLinViewMoreTab.CategoryTab -> {
            // An index outside the category list gives an empty list.
            val category = categories.getOrNull(onClick.index) ?: return emptyList()
            // For example, in a row of twenty whose first nine children are all bundles, the
            // playable items are taken from the whole row.
            filterPlayable(category.childrens.take(9)).ifEmpty { filterPlayable(category.childrens) }
        }
    }
}
private fun GraphicsLayerScope.applyInverseProgress(progress: State<Float>) {
    // The value passed is the complement of progress, so a progress of 0.25 gives 0.75.
    c(1.0f - progress.value)
}
