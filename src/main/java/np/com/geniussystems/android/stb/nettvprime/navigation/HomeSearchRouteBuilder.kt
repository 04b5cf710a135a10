/*
 * Supplies the composable content for the Search destination, handing SearchScreen the shared view
 * models and wiring its callbacks to the navigation controller. Back pops one entry. An item click
 * runs prepareDetailNavigation before navigating to the Detail route, with the category name
 * URL-encoded as a query parameter.
 */
package np.com.geniussystems.android.stb.nettvprime.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.search.SearchScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel

class HomeSearchRouteBuilder(
    private val navController: NavHostController,
    private val detailScreenViewModel: DetailScreenViewModel,
    private val onStateChange: (Boolean) -> Unit,
    private val homeViewModel: HomeViewModel,
    private val cinePlusViewModel: CinePlusViewModel
) {

    // Search screen content
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SearchScreen(
            backPressed = { navController.popBackStack() },
            onItemClick = { categoryName ->
                prepareDetailNavigation(detailScreenViewModel, onStateChange)
                navController.navigate("${Screen.Detail.route}?categoryName=${Uri.encode(categoryName)}") {
                    // Pops the entries above Search without removing Search itself, so back from
                    // Detail lands on Search. Unlike the My List route, the built route here gets
                    // no "{categoryName}" placeholder replacement.
                    popUpTo(Screen.Search.route)
                }
            },
            detailScreenViewModel = detailScreenViewModel,
            homeViewModel = homeViewModel,
            cinePlusViewModel = cinePlusViewModel
        )
    }
}
