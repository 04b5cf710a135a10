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
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinGridSelectorState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.gridSelectorItem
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
    selectorState: DaltaLinGridSelectorState,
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
    onBundleSelected: (ItemDomain) -> Unit,
    onGroupBundleSelected: (ItemDomain) -> Unit,
    onBrowseByGenreSelected: (categoryName: String, payTag: String) -> Unit,
    fallbackFocusRequester: FocusRequester,
) {
    // Throws IndexOutOfBoundsException unless index lies within items, so callers must pass an
    // index from this same list.
    val itemData = items[index]
    // The border depends on grid mode as well as the index. The card's own isFocused below
    // compares only the index and ignores useHorizontalSelector.
    val isFocused = !useHorizontalSelector.value && focusedIndex.intValue == index
    Column {
        Box(
            modifier = Modifier
                .gridSelectorItem(selectorState, index)
                .then(
                    if (isFocused) {
                        // The border is applied before the padding, so it sits 4dp outside the
                        // card. The padding applies in both branches, so the item's size does not
                        // change when focus moves.
                        Modifier.border(sws(2), FocusBorderColor, selectorShape)
                    } else {
                        Modifier
                    }
                )
                .padding(sws(4))
        ) {
            // The keys are the state holders themselves, not their current values. A new list in
            // itemsState or a change to focusedIndex therefore does not rebuild the action. It
            // reads the latest values when it runs.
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
            // Each direction handler is built for this index and passed to the matching navigation
            // callback on the card below.
            val moveRight = rememberMoveRightAction(
                index = index,
                columns = gridColumns,
                itemsState = itemsState,
                coroutineScope = coroutineScope,
                useHorizontalSelector = useHorizontalSelector,
                pendingFocusIndex = pendingFocusIndex,
                focusNavigationJob = focusNavigationJob,
                focusedIndex = focusedIndex,
                focusRequesters = focusRequesters,
                gridState = gridState,
                viewModel = viewModel
            )
            val moveUp = rememberMoveUpAction(
                index = index,
                columns = gridColumns,
                coroutineScope = coroutineScope,
                itemsState = itemsState,
                useHorizontalSelector = useHorizontalSelector,
                pendingFocusIndex = pendingFocusIndex,
                focusNavigationJob = focusNavigationJob,
                focusedIndex = focusedIndex,
                focusRequesters = focusRequesters,
                gridState = gridState,
                viewModel = viewModel
            )
            val moveDown = rememberMoveDownAction(
                index = index,
                columns = gridColumns,
                viewModel = viewModel,
                itemsState = itemsState,
                coroutineScope = coroutineScope,
                useHorizontalSelector = useHorizontalSelector,
                pendingFocusIndex = pendingFocusIndex,
                focusNavigationJob = focusNavigationJob,
                focusedIndex = focusedIndex,
                focusRequesters = focusRequesters,
                gridState = gridState,
                noMoreData = noMoreData,
                isLoadingMore = isLoadingMore
            )
            val scrollToItem = rememberScrollToItemAction(
                index = index,
                viewModel = viewModel,
                columns = gridColumns,
                focusedIndex = focusedIndex,
                itemsState = itemsState,
                noMoreData = noMoreData,
                isLoadingMore = isLoadingMore
            )
            val itemClick = rememberItemClickAction(
                index = index,
                item = itemData,
                onVideoSelected = onVideoSelected,
                mastheadLogo = mastheadLogo,
                onBundleSelected = onBundleSelected,
                onGroupBundleSelected = onGroupBundleSelected,
                onBrowseByGenreSelected = onBrowseByGenreSelected,
                tournamentGenre = tournamentGenre,
                viewModel = viewModel,
                focusedIndex = focusedIndex
            )
            // If focusRequesters is shorter than items, this card uses the shared fallback
            // requester instead of throwing.
            DaltaLinViewMoreCard(
                cardShape = resolvedCardShape,
                category = itemData,
                cardWidth = cardWidthDp,
                cardHeight = cardHeightDp,
                focusRequester = focusRequesters.getOrElse(index) { fallbackFocusRequester },
                isInitialFocus = true,
                showRankBadge = false,
                isFocused = focusedIndex.intValue == index,
                rank = 0,
                onPreviousItemFocused = focusPreviousColumn,
                onNextItemFocused = moveRight,
                onUpNavigationFocused = moveUp,
                onDownNavigationFocused = moveDown,
                onItemFocused = scrollToItem,
                onItemCardSelected = itemClick
            )
        }
        Spacer(modifier = Modifier.height(shs(8)))
        // A null title is shown as empty text, so the title row is still laid out.
        Text(
            text = itemData.title ?: "",
            modifier = Modifier.width(cardWidthDp),
            color = Color.White,
            fontSize = sfs(13.0f),
            overflow = TextOverflow.Ellipsis,
            fontWeight = FontWeight.SemiBold,
            lineHeight = sfs(16.5f),
            maxLines = 2
        )
        // The subtitle and its 6dp spacer appear only for a non-blank subtitle, so cards without
        // one end higher.
        if (!itemData.subtitle.isNullOrBlank()) {
            Column {
                Spacer(modifier = Modifier.height(shs(6)))
                // The isNullOrBlank check above lets the compiler treat subtitle as non-null here.
                Text(
                    text = itemData.subtitle,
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
