/*
 * Renders the shows screen and turns its back, item and view-more callbacks into navigation. An
 * item click navigates to the detail route with the category name URI-encoded into it, popping
 * back to the shows route. A view-more click turns on loading and starts a coroutine in the
 * view-more model's scope that resets its paging and requests the first series page. It then
 * navigates at once to the view-more route built from the category type and id. The navigation
 * does not wait for that load to finish.
 */
package np.com.geniussystems.android.stb.nettvprime.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.shows.ShowsScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.ShowsViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.ViewMoreScreenViewModel

/**
 * Holds the view models and navigation handles that the ShowsScreen callbacks close over.
 */
class ShowsRouteContent(
    private val homeViewModel: HomeViewModel,
    private val cinePlusViewModel: CinePlusViewModel,
    private val showsViewModel: ShowsViewModel,
    private val detailViewModel: DetailScreenViewModel,
    private val navController: NavController,
    private val onLoading: (Boolean) -> Unit,
    private val viewMoreViewModel: ViewMoreScreenViewModel,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        renderShowsContent(scope, entry)
    }

    @Composable
    private fun renderShowsContent(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // ShowsScreen receives the view models directly. Navigation happens only through the three
        // callbacks below.
        ShowsScreen(
            homeViewModel = homeViewModel,
            cinePlusViewModel = cinePlusViewModel,
            showsViewModel = showsViewModel,
            detailScreenViewModel = detailViewModel,
            backPressed = { popBackStack(navController) },
            onItemClicked = { categoryName -> navigateToDetail(detailViewModel, onLoading, navController, categoryName) },
            onViewMoreCategory = { categoryId, categoryType ->
                navigateToViewMore(
                    onLoading,
                    viewMoreViewModel,
                    navController,
                    categoryId,
                    categoryType,
                )
            },
        )
    }

    private fun popBackStack(navController: NavController) {
        navController.popBackStack()
    }

    /**
     * For example, the category name "Drama & Crime" is inserted as "Drama%20%26%20Crime", both in
     * any {categoryName} slot and in the appended categoryName query argument.
     */
    private fun navigateToDetail(
        detailViewModel: DetailScreenViewModel,
        onLoading: (Boolean) -> Unit,
        navController: NavController,
        categoryName: String,
    ) {
        prepareDetailNavigation(detailViewModel, onLoading)
        // Fills any {categoryName} placeholder in the detail route and also appends it as a query
        // argument. The name is URI-encoded before it is inserted.
        navController.navigate(
            Screen.Detail.route.plus("?categoryName=${Uri.encode(categoryName)}")
                .replace("{categoryName}", Uri.encode(categoryName)),
        ) {
            navigateToShowsOptions(this)
        }
    }

    private fun navigateToShowsOptions(builder: NavOptionsBuilder) {
        // popUpTo without inclusive removes the entries above the shows route but keeps the shows
        // route itself, so Back from the detail returns to shows.
        builder.popUpTo(Screen.Shows.route)
    }

    private fun navigateToViewMore(
        onLoading: (Boolean) -> Unit,
        viewMoreViewModel: ViewMoreScreenViewModel,
        navController: NavController,
        categoryId: Int,
        categoryType: String,
    ) {
        // Loading is switched on here. This method never switches it off again.
        onLoading(true)
        // The launch returns at once, so the navigate call below runs while the page request is
        // still in progress. The coroutine is bound to the view-more model's scope, not to this
        // composable.
        viewMoreViewModel.viewModelScope.launch {
            loadViewMoreCategory(viewMoreViewModel, categoryId)
        }
        // For example, categoryType "Top Rated" and categoryId 12 give the ViewMore route followed
        // by "/Top%20Rated/12?type=series".
        navController.navigate(
            Screen.ViewMore.route.plus(
                "/{categoryType}/{categoryId}?type=series",
            )
                .replace("{categoryType}", Uri.encode(categoryType))
                .replace("{categoryId}", categoryId.toString()),
        )
    }

    // Resets the view-more list, then loads page 1 of the category as series.
    private fun loadViewMoreCategory(viewMoreViewModel: ViewMoreScreenViewModel, categoryId: Int) {
        // Offset and page index are reset to 0 and the list is cleared before the request, so
        // results from an earlier category are not mixed with the new ones.
        viewMoreViewModel.setOffset(0)
        viewMoreViewModel.clearCategories()
        viewMoreViewModel.setLoadingState(true)
        viewMoreViewModel.setPageIndex(0)
        // The numeric id is passed as the categoryName string, for example 12 becomes "12". The
        // request asks for pageNumber 1 while the page index was just set to 0.
        viewMoreViewModel.loadTypedCategoryPage(
            categoryName = categoryId.toString(),
            pageNumber = 1,
            type = "series"
        )
    }
}
