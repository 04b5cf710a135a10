/*
 * Provides the movies route's content by rendering MoviesScreen with the shared view models and
 * three handlers that drive the navigation controller. Back pops the current entry. An item click
 * prepares the detail view model and opens the detail route with the encoded category name,
 * keeping the movies entry below it. A view more click resets the view-more view model and
 * launches its first-page load with type "movie" in that view model's scope. It then navigates
 * immediately to the view-more route, which carries type=movie as a query parameter.
 */
package np.com.geniussystems.android.stb.nettvprime.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.movies.MoviesScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.MoviesViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.ViewMoreScreenViewModel

class MoviesScreenDestination(
    private val homeViewModel: HomeViewModel,
    private val cinePlusViewModel: CinePlusViewModel,
    private val moviesViewModel: MoviesViewModel,
    private val detailScreenViewModel: DetailScreenViewModel,
    private val navController: NavHostController,
    private val setLoading: (Boolean) -> Unit,
    private val viewMoreScreenViewModel: ViewMoreScreenViewModel
) {

    /**
     * Forwards to content so the destination object can be invoked like a composable.
     */
    @Composable
    operator fun invoke(
        composable: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        content(composable, entry)
    }

    @Composable
    fun content(composable: AnimatedContentScope, entry: NavBackStackEntry) {
        val homeViewModel = homeViewModel

        val cinePlusViewModel = cinePlusViewModel

        val moviesViewModel = moviesViewModel

        val detailScreenViewModel = detailScreenViewModel

        val onBackClick: () -> Unit = {
            navController.popBackStack()
        }

        // popUpTo(Screen.Movies.route) clears entries stacked above the movies screen before
        // adding the detail entry, so backing out of detail lands on movies.
        val onCategoryClick: (String) -> Unit = { categoryName: String ->
            prepareDetailNavigation(detailScreenViewModel, setLoading)
            navController.navigate(
                (Screen.Detail.route + "?categoryName=" + Uri.encode(categoryName))
                    .replace("{categoryName}", categoryName)
            ) {
                popUpTo(Screen.Movies.route)
            }
        }

        // The loading flag is raised before the coroutine starts, and navigation does not wait for
        // the page. Offset, list and page index are reset before page 1 loads, the same order
        // loadSeriesCategory uses with "series". With id 7 and type "Action", the route ends in
        // "/Action/7?type=movie".
        val onViewMoreClick: (Int, String) -> Unit = { categoryId: Int, categoryType: String ->
            setLoading(true)
            viewMoreScreenViewModel.viewModelScope.launch {
                viewMoreScreenViewModel.setOffset(0)
                viewMoreScreenViewModel.clearCategories()
                viewMoreScreenViewModel.setLoadingState(true)
                viewMoreScreenViewModel.setPageIndex(0)
                viewMoreScreenViewModel.loadTypedCategoryPage(
                    categoryName = categoryId.toString(),
                    pageNumber = 1,
                    type = "movie"
                )
            }
            navController.navigate(
                (Screen.ViewMore.route + "/{categoryType}/{categoryId}?type=movie")
                    .replace("{categoryType}", Uri.encode(categoryType))
                    .replace("{categoryId}", categoryId.toString())
            )
        }

        MoviesScreen(
            homeViewModel = homeViewModel,
            cinePlusViewModel = cinePlusViewModel,
            moviesViewModel = moviesViewModel,
            detailScreenViewModel = detailScreenViewModel,
            backPressed = onBackClick,
            onItemClicked = onCategoryClick,
            onViewMoreCategory = onViewMoreClick
        )
    }


}
