/*
 * Connects the drawer stack's destinations to their route builders. Each ScreenWithNavigation
 * function runs inside a NavHost destination. It builds that screen's route object from the
 * navigation controller, the view models the screen needs and the full-screen callback, and
 * renders it with the destination's own back stack entry. addSharedScreenComposables registers the
 * shared graph on this same stack through sharedNavigationGraph.
 */
package np.com.geniussystems.android.stb.nettvprime.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.MoviesViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.PackageBuyViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.SearchViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.ShowsViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.ViewMoreScreenViewModel

/**
 * The drawer stack's navigation: its controller and the switch that hides the drawer (full screen)
 * while a detail, player or view-more screen is up.
 */
class NavigationActions(
    val navController: NavHostController,
    val setMenuOpen: (Boolean) -> Unit
)

/** The destination's own back stack entry: NavHost hands it to the destination as its lifecycle owner. */
@Composable
private fun currentEntry(): NavBackStackEntry = LocalLifecycleOwner.current as NavBackStackEntry

/**
 * Must run inside a NavHost destination: currentEntry casts the local lifecycle owner, and any
 * other owner fails that cast with ClassCastException.
 */
@Composable
fun AnimatedContentScope.HomeScreenWithNavigation(
    navController: NavHostController,
    homeViewModel: HomeViewModel,
    cinePlusViewModel: CinePlusViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    searchScreenViewModel: SearchViewModel,
    viewMoreScreenViewModel: ViewMoreScreenViewModel,
    onFullscreenChange: (Boolean) -> Unit
) {
    // The builders take their arguments by position, in different orders, so each call must follow
    // its own builder's parameter order.
    HomeScreenDestination(
        searchScreenViewModel, detailScreenViewModel, onFullscreenChange, navController,
        viewMoreScreenViewModel, cinePlusViewModel, homeViewModel
    ).content(this, currentEntry())
}

/**
 * Same precondition as the home route: it must be called from a NavHost destination.
 */
@Composable
fun AnimatedContentScope.SearchScreenWithNavigation(
    navController: NavHostController,
    homeViewModel: HomeViewModel,
    cinePlusViewModel: CinePlusViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    onFullscreenChange: (Boolean) -> Unit
) {
    // The search route is built without a SearchViewModel; only the detail, home and player view
    // models reach it.
    HomeSearchRouteBuilder(navController, detailScreenViewModel, onFullscreenChange, homeViewModel, cinePlusViewModel)
        .content(this, currentEntry())
}

@Composable
fun AnimatedContentScope.ViewMoreScreenWithNavigation(
    navController: NavHostController,
    viewMoreScreenViewModel: ViewMoreScreenViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    cinePlusViewModel: CinePlusViewModel,
    onFullscreenChange: (Boolean) -> Unit
) {
    // The full-screen callback comes first here, unlike in the home and movie builders.
    HomeViewMoreRouteBuilder(onFullscreenChange, navController, detailScreenViewModel, cinePlusViewModel, viewMoreScreenViewModel)
        .content(this, currentEntry())
}

@Composable
fun AnimatedContentScope.MovieScreenWithNavigation(
    navController: NavHostController,
    homeViewModel: HomeViewModel,
    movieScreenViewModel: MoviesViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    cinePlusViewModel: CinePlusViewModel,
    viewMoreScreenViewModel: ViewMoreScreenViewModel,
    onFullscreenChange: (Boolean) -> Unit
) {
    // Takes the same view models as the home route, except that MoviesViewModel replaces the
    // search one.
    MoviesScreenDestination(
        homeViewModel, cinePlusViewModel, movieScreenViewModel, detailScreenViewModel, navController,
        onFullscreenChange, viewMoreScreenViewModel
    ).content(this, currentEntry())
}

@Composable
fun AnimatedContentScope.ShowScreenWithNavigation(
    navController: NavHostController,
    homeViewModel: HomeViewModel,
    showScreenViewModel: ShowsViewModel,
    cinePlusViewModel: CinePlusViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    viewMoreScreenViewModel: ViewMoreScreenViewModel,
    onFullscreenChange: (Boolean) -> Unit
) {
    // ShowsRouteContent is called directly on the scope and entry rather than through content, so
    // it must provide an invoke operator.
    ShowsRouteContent(
        homeViewModel, cinePlusViewModel, showScreenViewModel, detailScreenViewModel, navController,
        onFullscreenChange, viewMoreScreenViewModel
    )(this, currentEntry())
}

@Composable
fun AnimatedContentScope.MyListScreenWithNavigation(
    navController: NavHostController,
    detailScreenViewModel: DetailScreenViewModel,
    cinePlusViewModel: CinePlusViewModel,
    homeViewModel: HomeViewModel,
    onFullscreenChange: (Boolean) -> Unit
) {
    // The my-list route is built from the player, detail and home view models only.
    HomeMyListRouteBuilder(cinePlusViewModel, detailScreenViewModel, homeViewModel, navController, onFullscreenChange)
        .content(this, currentEntry())
}

/**
 * The detail, player, seasons and package purchase destinations inside the drawer stack: the shared
 * graph on this stack's controller, its screen-mode changes hiding or showing the drawer.
 */
fun NavGraphBuilder.addSharedScreenComposables(
    navigationActions: NavigationActions,
    cinePlusViewModel: CinePlusViewModel,
    packageBuyViewModel: PackageBuyViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    homeViewModel: HomeViewModel,
    onScreenModeChanged: (Boolean) -> Unit
) {
    // NavigationHolder carries this stack's controller and drawer switch, so the shared screens
    // push onto and pop off this same stack; onScreenModeChanged is passed through unchanged.
    sharedNavigationGraph(
        NavigationHolder(navigationActions.navController, navigationActions.setMenuOpen),
        cinePlusViewModel,
        packageBuyViewModel,
        detailScreenViewModel,
        homeViewModel,
        onScreenModeChanged
    )
}
