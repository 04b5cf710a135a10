package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.GraphicsLayerScope
import domain.CategoryDomain
import domain.ContentImagesDomain
import domain.ItemDomain
import domain.RatedDomain
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.BundleTab
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.clampColumnIndex
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.findFirstRowWithColumns
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.findNextRowWithColumns
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.findPreviousRowWithColumns
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation.resolveRowColumn
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.RelatedContentState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.RestoreState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinDetailsByBundleViewModel

private fun tryMoveFocus(
    rows: List<CategoryDomain>,
    columnIndices: androidx.compose.runtime.snapshots.SnapshotStateList<Int>,
    rowRequesters: List<List<FocusRequester>>,
    rowIndex: MutableIntState,
    columnIndex: MutableIntState,
    focusFlag: MutableState<Boolean>,
    fromRow: Int,
    direction: Int
): Boolean {
    // A negative direction searches upward and any other value searches downward.
    val targetRow = if (direction < 0) {
        findPreviousRowWithColumns(rows, fromRow)
    } else {
        findNextRowWithColumns(rows, fromRow)
    }
    // A negative target means no row in that direction has columns, so no focus state changes.
    if (targetRow >= 0) {
        // This takes the column remembered for the target row rather than the current column.
        val targetColumn = resolveRowColumn(rows, columnIndices, targetRow)
        val focused = focusRowAt(
            rows = rows,
            rowRequesters = rowRequesters,
            rowIndex = rowIndex,
            columnIndex = columnIndex,
            focusFlag = focusFlag,
            row = targetRow,
            column = targetColumn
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
    // The offset shrinks as focus and fade progress grow. For example, offset 40 with
    // focusProgress 0.5 and fade 0.25 gives 40 × 0.5 × 0.75 = 15.
    val remainingOffset = 1f - focusProgress
    val offsetWithoutFocus = offset * remainingOffset
    translationX = offsetWithoutFocus * (1f - fadeProgress.value)
}

private fun GraphicsLayerScope.setFadeAlpha(fadeProgress: State<Float>) {
    alpha = 1f - fadeProgress.value
}

private fun incrementRowIndex(rowIndex: MutableIntState) {
    setRowIndex(rowIndex, getRowIndex(rowIndex) + 1)
}

private fun onFocusChangedA(
    focusFlag: MutableState<Boolean>,
    next: MutableState<Boolean>,
    focusState: FocusState,
) {
    updateFocusStateA(focusFlag, focusState.isFocused)
    // next is cleared only when focus is gained. Losing focus leaves it unchanged.
    if (focusState.isFocused) {
        setFocusFlagTwoValue(next, false)
    }
}

private fun incrementColumnIndex(columnIndex: MutableIntState) {
    setColumnIndex(columnIndex, getColumnIndex(columnIndex) + 1)
}

private fun FocusProperties.setFocusLinks(
    requester: FocusRequester,
    isFirstColumn: Boolean,
    hasSecondColumn: Boolean,
    next: FocusRequester,
    previous: FocusRequester,
    firstFallback: FocusRequester,
) {
    down = requester
    // From the first column, right goes to next when a second column exists, otherwise to
    // previous. Every other column goes to firstFallback.
    right = if (isFirstColumn) {
        if (hasSecondColumn) next else previous
    } else {
        firstFallback
    }
}

private fun selectEpisode(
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
    // columnIndices is written only for rows it already covers. Out-of-range rows are never
    // appended.
    if (row >= 0 && row < columnIndices.size) {
        columnIndices[row] = safeColumn
    }
    setPendingFlag(focusFlag, true)
    model.setRestoreState(
        RestoreState(
            contentId,
            false,
            row,
            safeColumn,
            getFocusedEpisodeIndex(focusedIndex)
        )
    )
}

private fun onFocusChangedB(
    focusFlag: MutableState<Boolean>,
    next: MutableState<Boolean>,
    focusState: FocusState,
) {
    updateFocusStateB(focusFlag, focusState.isFocused)
    if (focusState.isFocused) {
        setFocusFlagTwoValue(next, false)
    }
}

private fun FocusProperties.setFocusLinksByState(
    enabled: Boolean,
    requester: FocusRequester,
    hasRows: Boolean,
    isFirstColumn: Boolean,
    firstColumnRequester: FocusRequester,
    secondColumnRequester: FocusRequester,
    fallbackRequester: FocusRequester,
) {
    // Enabled takes precedence, then whether rows exist. Without rows, right always goes to
    // fallbackRequester.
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

private fun resetFocusAndAdvanceColumn(
    focusFlagTwo: MutableState<Boolean>,
    focusFlag: MutableState<Boolean>,
    columnIndex: MutableIntState,
) {
    setFocusFlagTwoValue(focusFlagTwo, false)
    setFocusFlagValue(focusFlag, false)
    incrementColumnIndex(columnIndex)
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
    // focusFlagTwo is raised before either branch runs, so it is set even when no row can take
    // focus.
    setFocusFlagTwoValue(focusFlagTwo, true)
    // The first episode is focused only when episodes are shown, the EPISODES tab is selected and
    // at least one episode requester exists.
    if (showEpisodes && getSelectedTab(tabState) == BundleTab.EPISODES && episodeRequesters.isNotEmpty()) {
        setFocusedIndex(focusedIndex, 0)
        setFocusFlagValue(focusFlag, true)
        runCatching { episodeRequesters[0].requestFocus() }
    } else {
        val size = categories.size
        val current = getFocusIndex(focusIndex)
        // The remembered row is reused only when it is in range and still has items. Otherwise the
        // first row with columns is used, and a negative result means nothing is focused.
        val row = if (current >= 0 && current < size &&
            categories[getFocusIndex(focusIndex)].items.isNotEmpty()
        ) {
            getFocusIndex(focusIndex)
        } else {
            findFirstRowWithColumns(categories)
        }
        if (row >= 0) {
            if (!focusRowAt(
                    rows = categories,
                    rowRequesters = rowRequesters,
                    rowIndex = focusIndex,
                    columnIndex = scrollIndex,
                    focusFlag = focusFlag,
                    row = row,
                    column = resolveRowColumn(categories, columnIndices, row)
                )
            ) {
                // A failed focus request leaves focusFlag set to true and skips the scroll target.
                setFocusFlagValue(focusFlag, true)
            } else if (preferExplore || showEpisodes && getSelectedTab(tabState) == BundleTab.EXPLORE) {
                setScrollTargetRow(scrollTargetRow, row)
            }
        }
    }
}

private fun onEpisodeFocused(
    focusedIndex: MutableIntState,
    focusFlagTwo: MutableState<Boolean>,
    index: Int,
) {
    setFocusedIndex(focusedIndex, index)
    setFocusFlagTwoValue(focusFlagTwo, false)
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
    renderBundleSectionContent(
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

private fun onBundleItemClick(
    onEpisodeClick: (ItemDomain) -> Unit,
    args: DaltaLinBundleMastheadArgs,
    onItemClick: (ItemDomain) -> Unit,
    model: DaltaLinDetailsByBundleViewModel,
    contentId: String,
    preferEpisodes: Boolean,
    episodeRequesters: List<FocusRequester>,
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
    bindBundleItemContent(
        onEpisodeClick,
        args,
        onItemClick,
        model,
        contentId,
        preferEpisodes,
        episodeRequesters,
        categories,
        onBound,
        focusFlag,
        rowIndex,
        columnIndex,
        focusedIndex,
        columnIndices,
        tabState,
        item,
        DaltaLinViewMoreTab.Default
    )
}

private fun returnFocusTo(
    focusActive: MutableState<Boolean>,
    requester: FocusRequester,
) {
    // The flag is cleared before focus is requested. Any exception from requestFocus is swallowed,
    // so focus stays where it was if the request throws.
    setFocusActiveFlag(focusActive, false)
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
): SharedBundleUiState {
    // Empty categories are dropped before any decision, so a category row with no items counts the
    // same as no category at all.
    val nonEmptyCategories = readCategoryRows(categoryRows).filter { it.items.isNotEmpty() }
    val hasEpisodes = readEpisodeRows(episodeRows).any { it.items.isNotEmpty() }
    val noCategories = nonEmptyCategories.isEmpty()
    val hasCategories = !noCategories
    // This is true once any category has items, or once related content has finished as Empty or
    // Failed. It stays false while related content is still loading and no category has items.
    val relatedSettled = !noCategories ||
        readRelatedState(relatedState) == RelatedContentState.Empty ||
        readRelatedState(relatedState) == RelatedContentState.Failed
    val showTabs = hasEpisodes && relatedSettled
    val showCategoriesOnly = !hasEpisodes && relatedSettled
    // This always equals relatedSettled, because showTabs and showCategoriesOnly split it by
    // hasEpisodes.
    val isReady = showTabs || showCategoriesOnly
    // Episodes from all episode rows are merged into one list and ordered by episodeNumber.
    val sortedEpisodes = readEpisodeRows(episodeRows).flatMap { it.items }.sortedBy { it.episodeNumber }
    var rows: List<CategoryDomain> = nonEmptyCategories
    // Episode rows replace the categories unless only categories are shown, or tabs are shown with
    // EXPLORE selected. If the episode rows are empty, the fallback rows are used instead.
    if ((!showTabs || getSelectedTab(tabState) != BundleTab.EXPLORE) && !showCategoriesOnly) {
        rows = readEpisodeRows(episodeRows).ifEmpty { readFallbackRows(fallbackRows) }
    }
    // Rows taken from episodes or fallbacks may still be empty, so they are filtered again here.
    val visibleRows = rows.filter { it.items.isNotEmpty() }
    // The masthead source is chosen in this order: the episode row whose id matches bundleId, then
    // the first episode row, then the same two checks on the fallback rows.
    val selected = readEpisodeRows(episodeRows).firstOrNull { it.id == bundleId }
        ?: readEpisodeRows(episodeRows).firstOrNull()
        ?: readFallbackRows(fallbackRows).firstOrNull { it.id == bundleId }
        ?: readFallbackRows(fallbackRows).firstOrNull()
    // With no row to use, the item is built from the plain arguments. Blank strings become null,
    // and a non-numeric releaseYear becomes null.
    val item = selected?.let { category ->
        resolveItemDomain(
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
    // Landscape is preferred, then portrait. Blank values are skipped, so imageUrl is null when
    // neither has text.
    val imageUrl = item.images?.landscape?.takeIf { it.isNotBlank() }
        ?: item.images?.portrait?.takeIf { it.isNotBlank() }
    return SharedBundleUiState(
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
        readRelatedFlag(relatedFlag) || !noCategories,
        readRelatedFlag(relatedFlag) && sortedEpisodes.isNotEmpty()
    )
}

private fun readBundleUiState(state: State<SharedBundleUiState>): SharedBundleUiState {
    return state.value
}

private fun getScrollTargetRow(scrollTargetRow: MutableIntState): Int {
    return scrollTargetRow.intValue
}

/**
 * This no-op matches the onBound signature for callers that ignore the bound item.
 */
@Suppress("UNUSED_PARAMETER")
private fun ignoreBoundItem(item: ItemDomain, items: List<ItemDomain>) {
}

private fun setScrollTargetRow(scrollTargetRow: MutableIntState, value: Int) {
    scrollTargetRow.intValue = value
}

private fun getFocusIndex(focusIndex: MutableIntState): Int {
    return focusIndex.intValue
}

private fun setFocusIndex(focusIndex: MutableIntState, value: Int) {
    focusIndex.intValue = value
}

private fun getScrollIndex(scrollIndex: MutableIntState): Int {
    return scrollIndex.intValue
}

private fun setScrollIndex(scrollIndex: MutableIntState, value: Int) {
    scrollIndex.intValue = value
}
