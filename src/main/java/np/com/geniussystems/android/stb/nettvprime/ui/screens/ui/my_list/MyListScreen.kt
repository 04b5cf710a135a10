/*
 * Shows the saved-titles list as a fixed five-column grid of cards, with a full-width title row
 * and, when the list is empty, a subtitle row. The items come from the view model's `myListItems`
 * flow. On entry, a page view is logged and the wishlist is refetched. Focus is kept in one
 * `MutableIntState` that the card builder writes through its `State<Int>` parameter. ENTER maps
 * the saved entry to an item, stores it in the view models and then navigates. The JVM class name
 * of this file's top-level functions is set by the annotation on this line.
 */
@file:JvmName("MyListScreenKt")

package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.my_list

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.tv.material3.Text
import app.daltalin.mapping.ContentMappers
import coil.compose.AsyncImage
import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.MyListModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
import theme.FocusBorderColor
import theme.ItemCardColor

/**
 * The titles the subscriber saved: a grid under the "My List" title, the subtitle when the list is
 * empty. ENTER on a title selects it and opens its detail; BACK leaves through [onBack].
 */
@Composable
fun MyListScreen(
    cinePlusViewModel: CinePlusViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    homeViewModel: HomeViewModel,
    onBack: () -> Unit,
    onCategoryClick: (String) -> Unit
) {
    val items by cinePlusViewModel.myListItems.collectAsState()
    // -1 means no card is focused, so no card shows a border until one gains focus.
    val focusedIndex = remember { mutableIntStateOf(-1) }
    val gridColumns = 5

    // Runs once each time the screen enters composition, so coming back to the screen fetches the
    // wishlist again.
    LaunchedEffect(Unit) {
        cinePlusViewModel.logEvent("page_view", mapOf("page_name" to "MyList"))
        cinePlusViewModel.fetchWishlist()
    }
    // Consumes BACK while the screen is composed, so the caller's `onBack` decides where to go.
    BackHandler { onBack() }

    LazyVerticalGrid(
        columns = GridCells.Fixed(gridColumns),
        modifier = Modifier.fillMaxSize().padding(start = sws(20), top = shs(40), end = sws(20)),
        horizontalArrangement = Arrangement.spacedBy(sws(10)),
        verticalArrangement = Arrangement.spacedBy(shs(12))
    ) {
        // `maxLineSpan` stretches the title across all five columns, so the cards start on the
        // next row.
        item(span = { GridItemSpan(maxLineSpan) }) { MyListScreenComposables.titleContent(this) }
        // With no items, the subtitle is the only content, because the card builder adds nothing
        // for an empty list.
        if (items.isEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }) { Row { MyListScreenComposables.subtitleContent(this) } }
        }
        // The item is stored in the view models before `onCategoryClick` runs, so the next screen
        // can read it. `myListToItem` is called once per view model, so each one gets its own
        // mapped object.
        buildMyListGrid(gridColumns, focusedIndex, items, cinePlusViewModel, detailScreenViewModel, homeViewModel, { item ->
            cinePlusViewModel.selectItem(ContentMappers.myListToItem(item))
            detailScreenViewModel.setCurrentItem(ContentMappers.myListToItem(item))
            homeViewModel.setFocusedItem(FocusableItem.CATEGORY_LIST)
            onCategoryClick("My List")
        }, this)
    }
}

/** One card per saved title; [gridState] holds the focused card's index. */
fun buildMyListGrid(
    gridColumns: Int,
    gridState: State<Int>,
    items: List<MyListModel>,
    cinePlusViewModel: CinePlusViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    homeViewModel: HomeViewModel,
    onItemClick: (MyListModel) -> Unit,
    scope: LazyGridScope
) {
    // Keyed by `item.id`, so ids must be unique within the list, since lazy grids reject duplicate
    // keys. Per-card state follows the id when the list changes.
    scope.itemsIndexed(items, key = { _, item -> item.id }) { index, item ->
        val focused = gridState.value == index
        val image = item.thumbnails?.firstOrNull { it.type == ThumbnailType.MEDIUM_16_9.value }?.url
            ?: item.thumbnails?.firstOrNull()?.url ?: item.image
        Box(
            modifier = Modifier
                .height(shs(90))
                .onFocusChanged { if (it.isFocused) (gridState as? MutableIntState)?.intValue = index }
                .onKeyEvent {
                    // Only KeyDown of ENTER or the centre key is consumed, and other keys keep
                    // their default handling.
                    if (it.type == KeyEventType.KeyDown && (it.key == Key.Enter || it.key == Key.DirectionCenter)) {
                        onItemClick(item)
                        true
                    } else false
                }
                .focusable()
                .background(ItemCardColor, RoundedCornerShape(sws(6)))
                .border(sws(2), if (focused) FocusBorderColor else Color.Transparent, RoundedCornerShape(sws(6))),
            contentAlignment = Alignment.BottomStart
        ) {
            AsyncImage(model = image, contentDescription = item.name, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            Text(text = item.name.orEmpty(), color = Color.White, modifier = Modifier.padding(sws(6)))
        }
    }
}
