/*
 * Builds the "Search Results" block, with a section title, a spacer and one animated, focus-aware
 * lazy row of search hits. activeRowIndex is shared with the caller, and this row sets it to 0
 * while it holds focus and to -1 when it loses focus. Selecting a hit loads it into the detail and
 * CinePlus models, logs a select_item event, points home focus at the category list, reports the
 * "Search Results" category and resets the search model's scroll and selection. The remembered
 * lambdas forward each event to companion helpers, so the row receives stable callbacks.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import app.daltalin.mapping.ContentMappers
import np.com.geniussystems.android.stb.networkcall.data.model.search.Hit
import np.com.geniussystems.android.stb.networkcall.data.model.search.SearchResultModel.kt.SearchResultModel
import np.com.geniussystems.android.stb.networkcall.data.model.search.Source
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.search.SearchAnimatedFocusLazyRow
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.SearchViewModel
import theme.appTypography
import theme.sectionTitleColor
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

class ResultsRow(
    private val model: SearchViewModel,
    private val requester: FocusRequester,
    private val detailModel: DetailScreenViewModel,
    private val cinePlusModel: CinePlusViewModel,
    private val homeModel: HomeViewModel,
    private val onCategorySelected: (String) -> Unit,
    private val searchResults: State<SearchResultModel?>,
    private val activeRowIndex: MutableIntState
) {
    @Composable
    fun LazyItemScope.ResultsContent() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Search Results",
                modifier = Modifier.padding(horizontal = 20.swdp),
                style = appTypography().sectionTitle.copy(
                    color = sectionTitleColor,
                    fontWeight = FontWeight.W600
                )
            )
            Spacer(modifier = Modifier.height(12.shdp))

            // The row is drawn as active only while the shared index is 0, the value that
            // setActiveRowIndex writes when this row gains focus.
            val isFirstRowActive = activeRowIndex.intValue == 0

            // The non-null assertion throws if searchResults is still null. Each hit is rebuilt
            // with its type, id, score and the four source fields copied across.
            val suggestions = searchResults.value!!.hits.map {
                // A null source still becomes a Source whose fields are all null.
                Hit(
                    type = it.type,
                    id = it.id,
                    score = it.score,
                    source = Source(
                        image = it.source?.image,
                        name = it.source?.name,
                        id = it.source?.id,
                        slug = it.source?.slug
                    )
                )
            }

            // savedFocusIndex comes from the search model's scroll index, so the row can return
            // focus to the item that held it before.
            SearchAnimatedFocusLazyRow(
                items = suggestions,
                isActive = isFirstRowActive,
                focusRequester = requester,
                onFocusChanged = remember {
                    { value: Boolean -> setActiveRowIndex(activeRowIndex, value) }
                },
                onItemFocused = remember { { hit: Hit, index: Int -> noOpHitClick(hit, index) } },
                savedFocusIndex = model.scrollIndex.intValue,
                onItemClicked = remember(
                    detailModel,
                    cinePlusModel,
                    homeModel,
                    onCategorySelected,
                    model
                ) {
                    { item: Hit ->
                        onHitSelected(
                            detailModel,
                            this@Column,
                            cinePlusModel,
                            homeModel,
                            onCategorySelected,
                            model,
                            item
                        )
                    }
                },
                searchViewModel = model,
                cinePlusViewModel = cinePlusModel
            )

        }
    }

    companion object {
        // The first row is active at index 0, none at -1
        private fun setActiveRowIndex(state: MutableIntState, active: Boolean) {
            // For example, gaining focus writes 0 and marks this row active, while losing focus
            // writes -1, which matches no row.
            state.intValue = if (active) 0 else -1
        }

        /**
         * Focusing an item does nothing here, and both the hit and its index are ignored.
         */
        private fun noOpHitClick(hit: Hit, index: Int) {
            // clicks on a hit are not handled here
        }

        /**
         * The steps run in a fixed order: the item is loaded into the models, the event is logged,
         * focus and category are switched, and finally the search row's scroll state is reset.
         */
        private fun onHitSelected(
            model: DetailScreenViewModel,
            scope: ColumnScope,
            cinePlusModel: CinePlusViewModel,
            homeModel: HomeViewModel,
            onCategorySelected: (String) -> Unit,
            searchModel: SearchViewModel,
            item: Hit
        ) {
            // The hit is mapped to an item here and mapped again for selectItem below, so each
            // model receives its own mapped result.
            model.setCurrentItem(ContentMappers.searchHitToItem(item))
            // A hit with no source or no image stores an empty string as the image URL.
            cinePlusModel.setItemImageUrl(item.source?.image ?: "")

            // When the name is null, calling toString on it logs the text "null" as item_name.
            cinePlusModel.logEvent(
                eventName = "select_item",
                params = mapOf(
                    "item_name" to item.source?.name.toString(),
                    "category_name" to "Search Results",
                    "service_type" to "cineplus",
                    "page_name" to "Search"
                )
            )

            // Home focus is moved to the category list before the "Search Results" category is
            // reported to the caller.
            homeModel.setFocusedItem(FocusableItem.CATEGORY_LIST)
            cinePlusModel.selectItem(ContentMappers.searchHitToItem(item))
            onCategorySelected("Search Results")

            // This turns off scroll-to-first and sets the selected index to 0 for the next time
            // the search screen is shown.
            searchModel.shouldScrollToFirst.value = false
            searchModel.setSelectedIndex(0)
        }
    }

}
