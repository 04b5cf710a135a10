/*
 * Builds the home route's content: it clears the search view model, then renders HomeScreen with
 * two click handlers. An item click prepares the detail view model and opens the detail route with
 * the category name as a query value. A view more click resets the view-more view model's paging
 * and launches its first-page load, then navigates at once without waiting for that load.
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
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home.HomeScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.SearchViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.ViewMoreScreenViewModel

class HomeScreenDestination(
    private val searchViewModel: SearchViewModel,
    private val detailScreenViewModel: DetailScreenViewModel,
    private val setLoading: (Boolean) -> Unit,
    private val navController: NavHostController,
    private val viewMoreScreenViewModel: ViewMoreScreenViewModel,
    private val cinePlusViewModel: CinePlusViewModel,
    private val homeViewModel: HomeViewModel
) {
    /**
     * Lets the destination object be called like a composable; it only forwards both arguments to
     * content.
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
        val viewModel = searchViewModel
        viewModel.clearSearch()

        val navController = navController

        // Uri.encode keeps names with spaces or symbols inside one query value, so "Kids & Family"
        // becomes "Kids%20%26%20Family". popUpTo without inclusive removes entries above home,
        // leaving home directly beneath detail.
        val onCategoryClickFromLoadAPI: (String) -> Unit = { categoryName: String ->
            prepareDetailNavigation(detailScreenViewModel, setLoading)
            navController.navigate(Screen.Detail.route + "?categoryName=" + Uri.encode(categoryName)) {
                popUpTo(Screen.Home.route)
            }
        }

        // The load runs in the view model's own scope, so it continues after this screen leaves
        // composition. Offset, list and page index are reset before page 1 is requested, and the
        // numeric id goes in as categoryName text. For type "Top Rated" and id 42, the route ends
        // in "/Top%20Rated/42".
        val onViewMoreClick: (Int, String) -> Unit = { categoryId: Int, categoryType: String ->
            setLoading(true)
            viewMoreScreenViewModel.viewModelScope.launch {
                viewMoreScreenViewModel.setOffset(0)
                viewMoreScreenViewModel.clearCategories()
                viewMoreScreenViewModel.setLoadingState(true)
                viewMoreScreenViewModel.setPageIndex(0)
                viewMoreScreenViewModel.loadTypedCategoryPage(
                    categoryName = categoryId.toString(),
                    pageNumber = 1
                )
            }
            navController.navigate(
                (Screen.ViewMore.route + "/{categoryType}/{categoryId}")
                    .replace("{categoryType}", Uri.encode(categoryType))
                    .replace("{categoryId}", categoryId.toString())
            )
        }

        HomeScreen(
            onItemClick = onCategoryClickFromLoadAPI,
            onViewMoreCategory = onViewMoreClick,
            cinePlusViewModel = cinePlusViewModel,
            detailScreenViewModel = detailScreenViewModel,
            homeViewModel = homeViewModel
        )
    }


}
