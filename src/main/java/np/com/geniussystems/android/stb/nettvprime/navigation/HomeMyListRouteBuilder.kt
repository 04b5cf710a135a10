/*
 * Supplies the composable content for the My List destination. It draws MyListScreen with the
 * three shared view models and turns its callbacks into navigation calls. Back pops one entry. A
 * category click first runs prepareDetailNavigation with the detail view model and onStateChange,
 * then navigates to the Detail route with the category name URL-encoded.
 */
package np.com.geniussystems.android.stb.nettvprime.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.my_list.MyListScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel

/**
 * The view models, controller and callback are fixed at construction, so every composition of
 * content works on the same instances. onStateChange is only forwarded to prepareDetailNavigation
 * here.
 */
class HomeMyListRouteBuilder(
    private val cinePlusViewModel: CinePlusViewModel,
    private val detailScreenViewModel: DetailScreenViewModel,
    private val homeViewModel: HomeViewModel,
    private val navController: NavHostController,
    private val onStateChange: (Boolean) -> Unit
) {

    // MyList screen content
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        MyListScreen(
            cinePlusViewModel = cinePlusViewModel,
            detailScreenViewModel = detailScreenViewModel,
            homeViewModel = homeViewModel,
            onBack = { navController.popBackStack() },
            onCategoryClick = { categoryName ->
                prepareDetailNavigation(detailScreenViewModel, onStateChange)
                navController.navigate("${Screen.Detail.route}?categoryName=${Uri.encode(categoryName)}".replace("{categoryName}", Uri.encode(categoryName))) {
                    // Keeps My List and removes entries above it, so back from Detail lands on My
                    // List. Any literal "{categoryName}" left in the built route is replaced with
                    // the encoded name.
                    popUpTo(Screen.MyList.route)
                }
            }
        )
    }
}
