/*
 * Builds one cell of a paged item grid: a bordered, focusable card followed by a title and an
 * optional one-line description. The cell does not move focus itself. Instead it wraps each D-pad
 * direction, the focus event and the click into small action objects. These share the caller's
 * focus state (focused index, pending index, navigation job holder and horizontal-selector flag),
 * along with its grid state, scope and view model. The card calls these actions, so every cell
 * reads and writes the same shared state, and each action is remembered so recompositions reuse it
 * while its keys stay unchanged.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.Text
import domain.ItemDomain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinCardShape
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinImageHolder
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.trackItemBounds
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinSpecialCategoriesViewMoreViewModel
import theme.FocusBorderColor
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * Renders one item inside the "View More" grid of a Sony LIV special category: the focusable
 * card with its navigation and click actions, followed by its title and optional subtitle.
 */
@Composable
internal fun LazyGridItemScope.DaltaLinSpecialCategoryGridItem(
    items: List<ItemDomain>,
    index: Int,
    useHorizontalSelector: MutableState<Boolean>,
    focusedIndex: MutableIntState,
    selectorState: DaltaLinImageHolder,
    selectorShape: Shape,
    cardWidthDp: Dp,
    resolvedCardShape: DaltaLinCardShape,
    cardHeightDp: Dp,
    focusRequesters: List<FocusRequester>,
    gridColumns: Int,
    itemsState: State<List<ItemDomain>>,
    pendingFocusIndex: MutableState<Int?>,
    focusNavigationJob: MutableState<Job?>,
    coroutineScope: CoroutineScope,
    gridState: LazyGridState,
    viewModel: DaltaLinSpecialCategoriesViewMoreViewModel,
    noMoreData: State<Boolean>,
    isLoadingMore: State<Boolean>,
    tournamentGenre: String,
    onVideoSelected: (ItemDomain) -> Unit,
    mastheadLogo: String,
    onBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    onGroupBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    onBrowseByGenreSelected: (categoryName: String, payTag: String) -> Unit,
    fallbackFocusRequester: FocusRequester,
) {
    // The item is read by position, so index must lie within items; an out-of-range index throws
    // rather than falling back.
    val itemData = items[index]
    // The border highlight appears only while the horizontal selector is inactive and the shared
    // focused index points at this cell; while the selector is active, no grid cell draws the
    // border.
    val isFocused = !useHorizontalSelector.value && focusedIndex.intValue == index
    Column {
        // The box reports its bounds to the selector state under this index, so the selector can
        // locate this cell.
        Box(
            modifier = Modifier
                .trackItemBounds(selectorState, index)
                .then(
                    if (isFocused) {
                        // The border follows the selector shape rather than the card shape, and
                        // the padding applied after it keeps the card inset from the border line.
                        Modifier.border(sws(2), FocusBorderColor, selectorShape)
                    } else {
                        // An empty Modifier adds nothing, and the padding applies in both
                        // branches, so focused and unfocused cells have the same size and the grid
                        // does not shift when focus moves.
                        Modifier
                    }
                )
                .padding(sws(4))
        ) {
            // Unlike the three direction actions below, this key list also covers the scope, the
            // selector flag, the pending index and the job holder, so a change to any of them
            // rebuilds the left action.
            val focusPreviousColumn = remember(
                index,
                gridColumns,
                itemsState,
                useHorizontalSelector,
                pendingFocusIndex,
                focusNavigationJob,
                focusedIndex,
                focusRequesters,
                coroutineScope,
                gridState,
                viewModel
            ) {
                FocusPreviousColumnAction(
                    index = index,
                    columns = gridColumns,
                    coroutineScope = coroutineScope,
                    items = itemsState,
                    useHorizontalSelector = useHorizontalSelector,
                    pendingFocusIndex = pendingFocusIndex,
                    focusNavigationJob = focusNavigationJob,
                    focusedIndex = focusedIndex,
                    focusRequesters = focusRequesters,
                    gridState = gridState,
                    viewModel = viewModel
                )
            }
            // Right, up and down share one key set; inputs outside it, such as the scope or the
            // job holder, keep the values captured when the action was first built.
            val moveRight = remember(index, gridColumns, itemsState, focusedIndex, focusRequesters, gridState, viewModel) {
                MoveRightAction(
                    index = index,
                    columns = gridColumns,
                    items = itemsState,
                    scope = coroutineScope,
                    focusPending = useHorizontalSelector,
                    pendingFocusIndex = pendingFocusIndex,
                    focusJob = focusNavigationJob,
                    composer = focusedIndex,
                    focusRequesters = focusRequesters,
                    gridState = gridState,
                    viewModel = viewModel
                )
            }
            // The up action gets the same shared focus state as the right action, and the action
            // itself decides which cell to target.
            val moveUp = remember(index, gridColumns, itemsState, focusedIndex, focusRequesters, gridState, viewModel) {
                MoveUpAction(
                    index = index,
                    columns = gridColumns,
                    scope = coroutineScope,
                    items = itemsState,
                    focusPending = useHorizontalSelector,
                    pendingFocusIndex = pendingFocusIndex,
                    focusJob = focusNavigationJob,
                    composer = focusedIndex,
                    focusRequesters = focusRequesters,
                    gridState = gridState,
                    viewModel = viewModel
                )
            }
            // The down action also receives the end-of-data and loading flags as live State
            // objects, so it reads their current values when invoked rather than values fixed at
            // build time.
            val moveDown = remember(index, gridColumns, itemsState, focusedIndex, focusRequesters, gridState, viewModel) {
                MoveDownAction(
                    index = index,
                    columns = gridColumns,
                    viewModel = viewModel,
                    items = itemsState,
                    scope = coroutineScope,
                    focusPending = useHorizontalSelector,
                    pendingFocusIndex = pendingFocusIndex,
                    focusJob = focusNavigationJob,
                    composer = focusedIndex,
                    focusRequesters = focusRequesters,
                    gridState = gridState,
                    backEnabled = noMoreData,
                    refreshing = isLoadingMore
                )
            }
            // The column count is passed as the prefetch distance, so a 4-column grid hands the
            // action a distance of 4; the card runs this action when it reports focus.
            val scrollToItem = remember(index, viewModel, gridColumns, focusedIndex, itemsState) {
                ScrollToItemAction(
                    index = index,
                    viewModel = viewModel,
                    prefetchDistance = gridColumns,
                    composer = focusedIndex,
                    items = itemsState,
                    backEnabled = noMoreData,
                    refreshing = isLoadingMore
                )
            }
            // Keyed on the item itself, so a different item at the same position rebuilds the
            // click action; the callbacks are not keys, so the first-captured lambdas are kept
            // until a key changes.
            val itemClick = remember(index, itemData, mastheadLogo, tournamentGenre, viewModel) {
                ItemClickAction(
                    index = index,
                    item = itemData,
                    onItemClick = onVideoSelected,
                    title = mastheadLogo,
                    onMastheadSelect = onBundleSelected,
                    onMastheadFocus = onGroupBundleSelected,
                    onSectionClick = onBrowseByGenreSelected,
                    sectionId = tournamentGenre,
                    viewModel = viewModel,
                    composer = focusedIndex
                )
            }
            // The card receives the six actions and invokes them for left, right, up, down, focus
            // and select.
            DaltaLinViewMoreCard(
                shape = resolvedCardShape,
                item = itemData,
                width = cardWidthDp,
                height = cardHeightDp,
                focusRequester = focusRequesters.getOrElse(index) { fallbackFocusRequester },
                isFocused = focusedIndex.intValue == index,
                showSelector = true,
                isPendingFocus = false,
                index = 0,
                onMoveLeft = focusPreviousColumn,
                onMoveRight = moveRight,
                onMoveUp = moveUp,
                onMoveDown = moveDown,
                onFocused = scrollToItem,
                onSelect = itemClick
            )
        }
        // The title block sits below the box, outside the bordered area, so the focus border
        // frames only the card.
        Spacer(modifier = Modifier.height(shs(8)))
        // A null name shows as empty text. The width is pinned to the card width, so a long title
        // wraps to at most two lines and then ends with an ellipsis instead of widening the cell.
        Text(
            text = itemData.name ?: "",
            modifier = Modifier.width(cardWidthDp),
            color = Color.White,
            fontSize = sfs(13.0f),
            overflow = TextOverflow.Ellipsis,
            fontWeight = FontWeight.SemiBold,
            lineHeight = sfs(16.5f),
            maxLines = 2
        )
        // The description block, spacer included, is added only for non-blank text, so cells
        // without a description are shorter by that spacer and line. The check also lets the text
        // below be used as non-null.
        if (!itemData.description.isNullOrBlank()) {
            Column {
                Spacer(modifier = Modifier.height(shs(6)))
                // The description is dimmed to 58 percent alpha and limited to one line so it
                // reads below the title.
                Text(
                    text = itemData.description,
                    modifier = Modifier.width(cardWidthDp),
                    color = Color.White.copy(alpha = 0.58f),
                    fontSize = sfs(12.0f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}
