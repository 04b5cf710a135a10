/*
 * Shows one "Trending Searches" row of search hits inside a vertical list on a D-pad driven
 * screen. Two local state values, activeRowIndex and lastActiveIndex, record which row is active;
 * they drive the row's alpha through cinePlusViewModel.getRowAlpha and the isActive flag given to
 * SearchAnimatedFocusLazyRow. On first composition, when the incoming focus target is
 * CATEGORY_LIST, it restores focus and scroll position from searchViewModel. The column handles
 * direction keys itself. A click passes the hit to several view models before calling onItemClick.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.search

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import kotlinx.coroutines.launch
import app.daltalin.mapping.ContentMappers
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.SearchViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.animatedVisibility
import np.com.geniussystems.android.stb.nettvprime.utils.onVisibilityChanged as onVisibilityChange
import np.com.geniussystems.android.stb.networkcall.data.model.search.Hit
import kotlinx.coroutines.yield as awaitNextCycle
import theme.appTypography
import theme.primaryTextColor
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

/**
 * Draws nothing when list is null, so none of the state, effects or key handling below exist in
 * that case.
 */
@Composable
fun TrendingList(
    list: List<Hit>?,
    searchViewModel: SearchViewModel,
    focusRequest: FocusableItem?,
    focusRequester: FocusRequester,
    onRequestFocusNext: () -> Unit,
    cinePlusViewModel: CinePlusViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    homeViewModel: HomeViewModel,
    onItemClick: (String) -> Unit
) {
    if (list != null) {
        // Runs on every recomposition, passing the current hit count, for example 8 for eight
        // hits.
        searchViewModel.setPlaceholders(list.size)
        val listState = rememberLazyListState()
        val scope = rememberCoroutineScope()
        // Holds the row to return to when the column regains focus; unlike activeRowIndex, losing
        // focus never resets it to -1.
        var lastActiveIndex by remember { mutableIntStateOf(searchViewModel.getSelectedIndex()) }
        // Holds -1 while nothing in the column is focused, otherwise the active row index; both
        // values start from the saved selected index.
        var activeRowIndex by remember { mutableIntStateOf(searchViewModel.getSelectedIndex()) }
        // The Unit key makes this run once each time the composable enters composition; a later
        // change to focusRequest does not run it again.
        LaunchedEffect(Unit) {
            // Suspend once before restoring the row focus
            awaitNextCycle()
            if (focusRequest == FocusableItem.CATEGORY_LIST) {
                // A negative saved index skips the restore, leaving focus and scroll where they
                // are.
                if (searchViewModel.getSelectedIndex() >= 0) {
                    activeRowIndex = searchViewModel.getSelectedIndex()
                    lastActiveIndex = activeRowIndex
                    focusRequester.requestFocus()
                    // Uses the same scrollIndex value that is passed to the row as
                    // savedFocusIndex.
                    listState.scrollToItem(searchViewModel.scrollIndex.intValue)
                }
            }
        }
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { f ->
                    if (!f.isFocused) {
                        // With -1, the alpha call and the isSelected check both treat no row as
                        // active.
                        activeRowIndex = -1
                    } else {
                        // Example: leaving from row 0 sets -1, and coming back sets 0 again from
                        // lastActiveIndex.
                        activeRowIndex = lastActiveIndex
                    }
                }
                .onKeyEvent { keyEvent ->
                    if (keyEvent.type == KeyEventType.KeyDown) {
                        when (keyEvent.key) {
                            // Does nothing, but the return value below still consumes Up, so
                            // default focus search does not run for it.
                            Key.DirectionUp -> {
                            }

                            Key.DirectionLeft -> {
                                // Example: from row 2 this steps to 1, saves it and scrolls to
                                // item 1. From row 0, or from -1, it calls onRequestFocusNext
                                // instead.
                                if (activeRowIndex > 0) {
                                    activeRowIndex -= 1
                                    lastActiveIndex = activeRowIndex
                                    scope.launch {
                                        // scrollToItem suspends, so it runs in the remembered
                                        // scope because the key callback is not a coroutine.
                                        listState.scrollToItem(activeRowIndex)
                                    }
                                } else {
                                    onRequestFocusNext()
                                }
                            }

                            Key.DirectionRight -> {
                                // Right and Down both call cinePlusViewModel.requestFocus and
                                // behave the same.
                                cinePlusViewModel.requestFocus()
                            }
                            Key.DirectionDown -> {
                                cinePlusViewModel.requestFocus()
                            }
                            else -> {}
                        }
                    }
                    // The focused row handles each key first. Direction keys it leaves unconsumed
                    // are consumed here, so default focus search does not run for them. Other keys
                    // pass on.
                    keyEvent.key == Key.DirectionUp || keyEvent.key == Key.DirectionDown ||
                        keyEvent.key == Key.DirectionLeft || keyEvent.key == Key.DirectionRight
                },
            state = listState,
            contentPadding = PaddingValues(top = 28.shdp, bottom = 200.shdp),
        ) {
            // The only item in the column, so row index 0 is the only value that marks a row as
            // active here.
            item {
                // Starts false and is set only by the visibility callback; it feeds both the alpha
                // target and the enter animation.
                var isVisible by remember { mutableStateOf(false) }
                // The alpha animates toward getRowAlpha(activeRowIndex, 0, isVisible), where 0 is
                // this row's own index.
                Column(
                    modifier = Modifier
                        .alpha(
                            animateFloatAsState(
                                targetValue = cinePlusViewModel.getRowAlpha(activeRowIndex, 0, isVisible),
                                label = "",
                            ).value,
                        )
                        .onVisibilityChange {
                            isVisible = it
                        }
                        .animatedVisibility(
                            visible = isVisible,
                            enterAnimationDuration = 500,
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The same literal is used as category_name in the logged event and as the
                    // argument to onItemClick.
                    Text(
                        text = "Trending Searches",
                        modifier = Modifier.padding(horizontal = 20.swdp),
                        style = appTypography().sectionTitle.copy(
                            color = primaryTextColor,
                            fontWeight = FontWeight.Bold,
                        ),
                    )
                    Spacer(Modifier.height(12.shdp))
                    // Is true only when activeRowIndex is 0; the -1 set on focus loss makes it
                    // false.
                    val isSelected = activeRowIndex == 0
                    // Row focus changes set activeRowIndex to 0 or -1 but leave lastActiveIndex
                    // unchanged. On click, in this order: the image URL is stored if present, a
                    // select_item event is logged, the mapped hit goes to cinePlusViewModel and
                    // detailScreenViewModel, the home focus target is set to CATEGORY_LIST,
                    // onItemClick runs, shouldScrollToFirst is cleared, and selected index 0 is
                    // saved. That saved 0 is what the LaunchedEffect above reads to restore focus
                    // on return.
                    SearchAnimatedFocusLazyRow(
                        items = list,
                        isActive = isSelected,
                        focusRequester = focusRequester,
                        onFocusChanged = { isFocused ->
                            activeRowIndex = when (isFocused) {
                                true -> 0
                                false -> -1
                            }
                        },
                        onItemFocused = { _, _ -> },
                        savedFocusIndex = searchViewModel.scrollIndex.intValue,
                        onItemClicked = { hit ->
                            hit.source?.image?.let { cinePlusViewModel.setItemImageUrl(it) }
                            cinePlusViewModel.logEvent(
                                "select_item",
                                mapOf(
                                    "item_name" to hit.source?.name.toString(),
                                    "category_name" to "Trending Searches",
                                    "service_type" to "cineplus",
                                    "page_name" to "Search",
                                ),
                            )
                            cinePlusViewModel.selectItem(ContentMappers.searchHitToItem(hit))
                            detailScreenViewModel.setCurrentItem(
                                ContentMappers.searchHitToItem(hit)
                            )
                            homeViewModel.setFocusedItem(FocusableItem.CATEGORY_LIST)
                            onItemClick("Trending Searches")
                            searchViewModel.shouldScrollToFirst.value = false
                            searchViewModel.setSelectedIndex(0)
                        },
                        searchViewModel = searchViewModel,
                        cinePlusViewModel = cinePlusViewModel
                    )
                }
            }
        }
    }
}
