/*
 * Shows one category's titles as a five-column grid and loads further pages as focus nears the
 * end. Items, the loading flag, `hasMore`, the page index and the error all come from the view
 * model's flows. The focused card's index drives both its border and the paging effect. Before the
 * first items arrive, placeholder cards appear while loading, or the error screen replaces the
 * grid if an error is set. A retry there reloads page 1.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.view_more

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import coil.compose.AsyncImage
import domain.CinePlusItem
import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.ui.components.ApiErrorScreen
import np.com.geniussystems.android.stb.nettvprime.ui.components.CategoriesListRowTitle
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.ViewMoreScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
import theme.FocusBorderColor
import theme.ItemCardColor

/**
 * Also sets how many placeholders show and how close to the end focus must come before the next
 * page loads.
 */
private const val VIEW_MORE_COLUMNS = 5

/**
 * One category's titles in a grid, page by page: focus on the last row asks for the next page of
 * [categoryId] (of type [update]: "movie", "series" or "" for home). ENTER opens a title through
 * [onCategoryClick]; BACK and the error's cancel leave through [onBack].
 */
@Composable
fun ViewMoreScreen(
    onBack: () -> Unit,
    categoryTitle: String,
    categoryId: String,
    onCategoryClick: (CinePlusItem) -> Unit,
    viewMoreViewModel: ViewMoreScreenViewModel,
    update: String,
    cinePlusViewModel: CinePlusViewModel
) {
    val items by viewMoreViewModel.categories.collectAsState()
    val isLoading by viewMoreViewModel.isLoading.collectAsState()
    val hasMore by viewMoreViewModel.hasMore.collectAsState()
    val pageIndex by viewMoreViewModel.pageIndex.collectAsState()
    val errorMessage by viewMoreViewModel.errorMessage.collectAsState()
    // -1 keeps the paging effect idle until some card has gained focus.
    val focusedIndex = remember { mutableIntStateOf(-1) }

    // Runs once per entry into composition.
    LaunchedEffect(Unit) {
        cinePlusViewModel.logEvent("page_view", mapOf("page_name" to "ViewMore"))
    }
    BackHandler { onBack() }

    // The next page is asked for once a title of the last row has focus.
    LaunchedEffect(focusedIndex.intValue, items.size) {
        val index = focusedIndex.intValue
        // The threshold is the last five items, not strictly the last grid row. With 23 items it
        // is 18, so indexes 18 and 19 in the row above also trigger a load. The effect restarts
        // only when focus or the item count changes, so `isLoading` ending alone does not retry a
        // skipped load.
        if (index >= 0 && hasMore && !isLoading && index >= items.size - VIEW_MORE_COLUMNS) {
            viewMoreViewModel.loadTypedCategoryPage(categoryId, pageIndex + 1, update)
        }
    }

    // Copied into a plain local so the null check below can smart-cast it.
    val error = errorMessage
    // An error shows the full-screen error only while nothing is loaded. A failure on a later page
    // leaves the grid as it is.
    if (error != null && items.isEmpty()) {
        ApiErrorScreen(
            error,
            { viewMoreViewModel.loadTypedCategoryPage(categoryId, 1, update) },
            onBack,
            isLoading
        )
        // Skips the grid entirely while the error screen is up.
        return
    }

    LazyVerticalGrid(
        columns = GridCells.Fixed(VIEW_MORE_COLUMNS),
        modifier = Modifier.fillMaxSize().padding(start = sws(20), top = shs(40), end = sws(20)),
        horizontalArrangement = Arrangement.spacedBy(sws(10)),
        verticalArrangement = Arrangement.spacedBy(shs(12))
    ) {
        item(span = { GridItemSpan(maxLineSpan) }) { CategoriesListRowTitle(categoryTitle) }
        // Ten placeholder cards, two rows, appear only during the first load, before any item
        // exists.
        if (items.isEmpty() && isLoading) {
            items(VIEW_MORE_COLUMNS * 2) { ViewMoreSingletons.shimmerItem(this, it) }
        }
        // These items have no key, so cards are identified by position, which is what
        // `focusedIndex` also stores.
        itemsIndexed(items) { index, item ->
            val image = item.thumbnails?.firstOrNull { it.type == ThumbnailType.MEDIUM_16_9.value }?.url
                ?: item.thumbnails?.firstOrNull()?.url ?: item.image
            // The height follows from the column width at 16:9, unlike My List's fixed height.
            Box(
                modifier = Modifier
                    .aspectRatio(16f / 9f)
                    .onFocusChanged { if (it.isFocused) focusedIndex.intValue = index }
                    .onKeyEvent {
                        if (it.type == KeyEventType.KeyDown && (it.key == Key.Enter || it.key == Key.DirectionCenter)) {
                            // The item itself goes to the caller, and this screen stores nothing
                            // in a view model before that.
                            onCategoryClick(item)
                            true
                        } else false
                    }
                    .focusable()
                    .background(ItemCardColor, RoundedCornerShape(sws(6)))
                    .border(
                        sws(2),
                        if (focusedIndex.intValue == index) FocusBorderColor else Color.Transparent,
                        RoundedCornerShape(sws(6))
                    ),
                contentAlignment = Alignment.BottomStart
            ) {
                AsyncImage(model = image, contentDescription = item.name, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                Text(text = item.name.orEmpty(), color = Color.White, modifier = Modifier.padding(sws(6)))
            }
        }
    }
}
