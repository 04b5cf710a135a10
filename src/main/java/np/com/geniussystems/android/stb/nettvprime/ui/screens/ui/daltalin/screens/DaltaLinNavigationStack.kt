/*
 * Composable entry points that the home navigation host renders for the DaltaLin screens: the
 * sports home, genre browse, continue-watching detail, two view-more grids and two bundle screens.
 * Each one turns screen callbacks into navigation. It builds a route string and hands that string,
 * with an action, to navigationGuard. Inside the action it switches fullscreen, prepares a view
 * model where needed, and navigates. The two grids share DaltaLinGridEntry, which passes them a
 * DaltaLinGridRoutes of ready-made callbacks. The destination entries render nothing while the
 * controller has no current back-stack entry.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import android.content.Context
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import domain.ItemDomain
import androidx.navigation.NavBackStackEntry
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.navigation.ContinueWatchingRouteContent
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleContent
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinGroupBundleContent
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinPlaybackInitErrorHandler
import np.com.geniussystems.android.stb.nettvprime.navigation.BrowseByGenreRouteContent
import np.com.geniussystems.android.stb.nettvprime.navigation.buildDaltaLinContinueWatchingRoute
import np.com.geniussystems.android.stb.nettvprime.navigation.buildDaltaLinSpecialCategoriesViewMoreRoute
import np.com.geniussystems.android.stb.nettvprime.navigation.buildDaltaLinViewMoreRoute
import np.com.geniussystems.android.stb.nettvprime.navigation.buildPlayerRoute
import np.com.geniussystems.android.stb.nettvprime.navigation.decodeOptionalSegment
import np.com.geniussystems.android.stb.nettvprime.navigation.decodeRouteSegment
import np.com.geniussystems.android.stb.nettvprime.navigation.openPackageBuy
import np.com.geniussystems.android.stb.nettvprime.navigation.openPlayer
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinBrowseByGenreViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinSpecialCategoriesViewMoreViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinViewMoreViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.PackageBuyViewModel
import app.daltalin.mapping.toContinueWatchingCategory

/**
 * The DaltaLin entry of the home navigation: the sports screen, each of its callbacks joined to the
 * shared navigation controller through the guard that drops repeated taps.
 */
@Composable
fun DaltaLinNavigationStack(
    navController: NavHostController,
    cinePlusViewModel: CinePlusViewModel,
    homeViewModel: HomeViewModel,
    packageBuyViewModel: PackageBuyViewModel,
    onFullscreenChange: (Boolean) -> Unit,
    daltaLinBrowseByGenreViewModel: DaltaLinBrowseByGenreViewModel,
    onBackPressed: () -> Unit,
    navigationGuard: (String, () -> Unit) -> Unit,
) {
    // The handler's callback opens the package-buy flow for the slug it receives, using the same
    // controller and fullscreen callback as the rest of this screen.
    DaltaLinPlaybackInitErrorHandler(cinePlusViewModel) { slug ->
        openPackageBuy(onFullscreenChange, packageBuyViewModel, navController, slug)
    }

    // Back and Left from the first column both hand focus back to the drawer.
    val toDrawer: () -> Unit = {
        onFullscreenChange(false)
        homeViewModel.setFocusedItem(FocusableItem.NAVIGATION_DRAWER)
    }

    // The server's positions of the tournaments row and of the continue-watching row (the sports watch history).
    val tournamentsPosition by cinePlusViewModel.tournamentsPosition.collectAsState()
    // collectAsState recomposes DaltaLinScreen whenever a new position or history value arrives.
    val continueWatchingPosition by cinePlusViewModel.continueWatchingPosition.collectAsState()
    // The history is mapped into a category below, inside a remember keyed on it, so the mapping
    // reruns only when a different history value is emitted.
    val sportsHistory by cinePlusViewModel.sportsHistory.collectAsState()

    // Every route is built before navigationGuard is called, so the guard receives the exact
    // string the action will navigate to. In the genre route, Uri.encode escapes each segment. A
    // title "Top Picks" becomes "Top%20Picks", and a "/" inside a slug cannot split the path.
    DaltaLinScreen(
        homeViewModel = homeViewModel,
        tournamentInsertIndex = tournamentsPosition,
        continueWatchingIndex = continueWatchingPosition,
        continueWatchingCategory = remember(sportsHistory) { sportsHistory.toContinueWatchingCategory() },
        onBackToDrawer = toDrawer,
        onNavigateLeft = toDrawer,
        onOpenGenre = { genreSlug, genreTitle ->
            val route = Screen.DaltaLinGenre.route + "/" + Uri.encode(genreSlug) + "/" + Uri.encode(genreTitle)
            navigationGuard(route) {
                // The genre view model is reset and then given the new genre before navigate. The
                // genre destination then finds the new selection already set instead of the
                // previous genre's state.
                daltaLinBrowseByGenreViewModel.reset()
                daltaLinBrowseByGenreViewModel.selectGenre(genreSlug, genreTitle)
                navController.navigate(route)
            }
        },
        onOpenBundle = { args ->
            val route = args.buildDaltaLinBundleRoute()
            navigationGuard(route) { onFullscreenChange(true); navController.navigate(route) }
        },
        onOpenBundleGroup = { args ->
            val route = args.buildDaltaLinGroupBundleRoute()
            navigationGuard(route) { onFullscreenChange(true); navController.navigate(route) }
        },
        onOpenViewMore = { parentContentId, title, mastheadLogo, layout ->
            val route = buildDaltaLinViewMoreRoute(parentContentId, title, mastheadLogo, layout.orEmpty())
            navigationGuard(route) { onFullscreenChange(true); navController.navigate(route) }
        },
        onOpenSpecialViewMore = { categoryId, title, mastheadLogo, tournamentGenre, layout ->
            val route = buildDaltaLinSpecialCategoriesViewMoreRoute(categoryId, title, mastheadLogo, tournamentGenre, layout.orEmpty())
            navigationGuard(route) { onFullscreenChange(true); navController.navigate(route) }
        },
        onItemSelected = { item ->
            if (item.isContinueWatching) {
                // A continue-watching card opens its detail (resume, play from the beginning, remove).
                val route = buildDaltaLinContinueWatchingRoute(item)
                // setWatchHistoryItem runs before navigate, so the item is already held in
                // cinePlusViewModel when the detail destination reads it.
                navigationGuard(route) {
                    cinePlusViewModel.setWatchHistoryItem(item)
                    onFullscreenChange(true)
                    navController.navigate(route)
                }
            } else navigationGuard(buildPlayerRoute(item)) {
                // Any other item goes to the player. Here openPlayer does the navigation and the
                // fullscreen switch itself, and isInContinueWatching is false because this branch
                // only sees items without the continue-watching flag.
                openPlayer(navController, cinePlusViewModel, onFullscreenChange, item, isInContinueWatching = false)
            }
        },
        onErrorBack = onBackPressed,
    )
}

/**
 * The genre entry of the home navigation: the genre-browse destination with its callbacks joined to
 * the navigation controller.
 */
@Composable
fun AnimatedContentScope.DaltaLinGenreNavigationStack(
    navController: NavHostController,
    cinePlusViewModel: CinePlusViewModel,
    daltaLinBrowseByGenreViewModel: DaltaLinBrowseByGenreViewModel,
    homeViewModel: HomeViewModel,
    packageBuyViewModel: PackageBuyViewModel,
    onFullscreenChange: (Boolean) -> Unit,
    navigationGuard: (String, () -> Unit) -> Unit,
) {
    // With no current back-stack entry, the function returns and draws nothing.
    val entry = navController.currentBackStackEntry ?: return
    // The destination object is rebuilt only when the controller or one of the view models
    // changes. onFullscreenChange and navigationGuard are not keys, so the lambdas captured first
    // stay in use until a key changes.
    val destination = remember(navController, homeViewModel, cinePlusViewModel, daltaLinBrowseByGenreViewModel, packageBuyViewModel) {
        BrowseByGenreRouteContent(
            navController,
            homeViewModel,
            cinePlusViewModel,
            daltaLinBrowseByGenreViewModel,
            packageBuyViewModel,
            onFullscreenChange,
            navigationGuard
        )
    }
    // renderContent is reached through with(destination), so it runs in the destination's scope
    // for this entry.
    with(destination) { renderContent(entry) }
}

/**
 * The continue-watching entry of the home navigation: the detail screen of the item the catalogue
 * holds as selected.
 */
@Composable
fun AnimatedContentScope.DaltaLinContinueWatchingDetailScreen(
    navController: NavHostController,
    cinePlusViewModel: CinePlusViewModel,
    onFullscreenChange: (Boolean) -> Unit,
    context: Context,
) {
    // Returns early, drawing nothing, when there is no current entry.
    val entry = navController.currentBackStackEntry ?: return
    // Keyed on the view model, controller and context only; a later onFullscreenChange lambda is
    // not picked up unless one of these changes.
    val content = remember(cinePlusViewModel, navController, context) {
        ContinueWatchingRouteContent(cinePlusViewModel, onFullscreenChange, navController, context)
    }
    // The content is invoked with this AnimatedContentScope and the current entry.
    content(this, entry)
}

/**
 * The view-more entry of the home navigation: the grid of one parent's children, read from the
 * route's parentContentId, title, mastheadLogo and layout.
 */
@Composable
fun DaltaLinViewMoreScreen(
    navController: NavHostController,
    cinePlusViewModel: CinePlusViewModel,
    packageBuyViewModel: PackageBuyViewModel,
    onFullscreenChange: (Boolean) -> Unit,
    navigationGuard: (String, () -> Unit) -> Unit,
    daltaLinBrowseByGenreViewModel: DaltaLinBrowseByGenreViewModel,
) = DaltaLinGridEntry(
    navController, cinePlusViewModel, packageBuyViewModel, onFullscreenChange, navigationGuard, daltaLinBrowseByGenreViewModel,
) { entry, routes ->
    val arguments = entry.arguments
    // A missing argument becomes "" before decoding. parentContentId and title go through
    // decodeRouteSegment, while mastheadLogo and layout go through decodeOptionalSegment. The view
    // model is scoped to this back-stack entry, and Back pops the stack.
    DaltaLinViewMoreScreen(
        parentContentId = decodeRouteSegment(arguments?.getString("parentContentId").orEmpty()),
        title = decodeRouteSegment(arguments?.getString("title").orEmpty()),
        mastheadLogo = decodeOptionalSegment(arguments?.getString("mastheadLogo").orEmpty()),
        layout = decodeOptionalSegment(arguments?.getString("layout").orEmpty()),
        viewModel = hiltViewModel<DaltaLinViewMoreViewModel>(entry),
        onBack = { navController.popBackStack() },
        onVideoSelected = routes.onVideoSelected,
        onBundleSelected = routes.onBundleSelected,
        onGroupBundleSelected = routes.onGroupBundleSelected,
        onBrowseByGenreSelected = routes.onBrowseByGenreSelected,
    )
}

/**
 * The special-category entry of the home navigation: a tournament's or special row's items, read
 * from the route's categoryId, title, mastheadLogo, tournamentGenre and layout.
 */
@Composable
fun DaltaLinSpecialCategoriesViewMoreScreen(
    navController: NavHostController,
    cinePlusViewModel: CinePlusViewModel,
    packageBuyViewModel: PackageBuyViewModel,
    onFullscreenChange: (Boolean) -> Unit,
    navigationGuard: (String, () -> Unit) -> Unit,
    daltaLinBrowseByGenreViewModel: DaltaLinBrowseByGenreViewModel,
) = DaltaLinGridEntry(
    navController, cinePlusViewModel, packageBuyViewModel, onFullscreenChange, navigationGuard, daltaLinBrowseByGenreViewModel,
) { entry, routes ->
    val arguments = entry.arguments
    // The route's categoryId argument is passed on as categorySessionKey and its layout argument
    // as contentType. The other arguments are decoded the same way as in the plain view-more grid.
    DaltaLinSpecialCategoriesViewMoreScreen(
        categorySessionKey = decodeRouteSegment(arguments?.getString("categoryId").orEmpty()),
        title = decodeRouteSegment(arguments?.getString("title").orEmpty()),
        mastheadLogo = decodeOptionalSegment(arguments?.getString("mastheadLogo").orEmpty()),
        tournamentGenre = decodeOptionalSegment(arguments?.getString("tournamentGenre").orEmpty()),
        contentType = decodeOptionalSegment(arguments?.getString("layout").orEmpty()),
        viewModel = hiltViewModel<DaltaLinSpecialCategoriesViewMoreViewModel>(entry),
        onBack = { navController.popBackStack() },
        onVideoSelected = routes.onVideoSelected,
        onBundleSelected = routes.onBundleSelected,
        onGroupBundleSelected = routes.onGroupBundleSelected,
        onBrowseByGenreSelected = routes.onBrowseByGenreSelected,
    )
}

/** Where a view-more grid's selections lead: the player, a bundle, a group of bundles, a genre. */
private class DaltaLinGridRoutes(
    val onVideoSelected: (ItemDomain) -> Unit,
    val onBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    val onGroupBundleSelected: (DaltaLinBundleMastheadArgs) -> Unit,
    val onBrowseByGenreSelected: (String, String) -> Unit,
)

/**
 * What the two view-more entries share: the current back-stack entry, the playback error handler
 * and the grid's selections joined to the navigation controller through the guard.
 */
@Composable
private fun DaltaLinGridEntry(
    navController: NavHostController,
    cinePlusViewModel: CinePlusViewModel,
    packageBuyViewModel: PackageBuyViewModel,
    onFullscreenChange: (Boolean) -> Unit,
    navigationGuard: (String, () -> Unit) -> Unit,
    daltaLinBrowseByGenreViewModel: DaltaLinBrowseByGenreViewModel,
    grid: @Composable (NavBackStackEntry, DaltaLinGridRoutes) -> Unit,
) {
    /**
     * Returns before registering the error handler or drawing the grid when there is no current
     * entry.
     */
    val entry = navController.currentBackStackEntry ?: return

    /**
     * Both grids get the same playback-error path as the sports home: the handler's slug opens
     * package purchase.
     */
    DaltaLinPlaybackInitErrorHandler(cinePlusViewModel) { slug ->
        openPackageBuy(onFullscreenChange, packageBuyViewModel, navController, slug)
    }

    /**
     * A new DaltaLinGridRoutes is built on each composition, and its lambdas capture the current
     * controller, view models and guard.
     */
    grid(
        entry,
        DaltaLinGridRoutes(
            onVideoSelected = { item ->
                navigationGuard(buildPlayerRoute(item)) {
                    // Same player path as the sports home; openPlayer switches fullscreen itself.
                    openPlayer(navController, cinePlusViewModel, onFullscreenChange, item, isInContinueWatching = false)
                }
            },
            onBundleSelected = { args ->
                val route = args.buildDaltaLinBundleRoute()
                navigationGuard(route) { onFullscreenChange(true); navController.navigate(route) }
            },
            onGroupBundleSelected = { args ->
                val route = args.buildDaltaLinGroupBundleRoute()
                navigationGuard(route) { onFullscreenChange(true); navController.navigate(route) }
            },
            onBrowseByGenreSelected = { genreSlug, genreTitle ->
                val route = Screen.DaltaLinGenre.route + "/" + Uri.encode(genreSlug) + "/" + Uri.encode(genreTitle)
                navigationGuard(route) {
                    // Same order as on the sports home: reset, select, then navigate, so the genre
                    // screen opens on the chosen genre.
                    daltaLinBrowseByGenreViewModel.reset()
                    daltaLinBrowseByGenreViewModel.selectGenre(genreSlug, genreTitle)
                    navController.navigate(route)
                }
            },
        ),
    )
}

/**
 * The bundle entry of the home navigation: the bundle screen of the route's masthead arguments.
 */
@Composable
fun AnimatedContentScope.DaltaLinBundleDetailsScreen(
    navController: NavHostController,
    cinePlusViewModel: CinePlusViewModel,
    packageBuyViewModel: PackageBuyViewModel,
    onFullscreenChange: (Boolean) -> Unit,
    navigationGuard: (String, () -> Unit) -> Unit,
) {
    // Nothing is drawn without a current entry.
    val entry = navController.currentBackStackEntry ?: return
    // Rebuilt only when a view model or the controller changes; onFullscreenChange and
    // navigationGuard are captured from the first build.
    val content = remember(cinePlusViewModel, packageBuyViewModel, navController) {
        DaltaLinBundleContent(cinePlusViewModel, onFullscreenChange, packageBuyViewModel, navController, navigationGuard)
    }
    // Invoked with this AnimatedContentScope and the entry; the route's masthead arguments are
    // read by the content.
    content(this, entry)
}

/**
 * The group-of-bundles entry of the home navigation: the same bundle screen for a series of
 * bundles.
 */
@Composable
fun AnimatedContentScope.DaltaLinGroupBundleDetailScreen(
    navController: NavHostController,
    cinePlusViewModel: CinePlusViewModel,
    packageBuyViewModel: PackageBuyViewModel,
    onFullscreenChange: (Boolean) -> Unit,
    navigationGuard: (String, () -> Unit) -> Unit,
) {
    // Nothing is drawn without a current entry.
    val entry = navController.currentBackStackEntry ?: return
    // Keyed like the single-bundle screen, so the lambdas captured at the first build stay in use
    // until a key changes.
    val content = remember(cinePlusViewModel, packageBuyViewModel, navController) {
        DaltaLinGroupBundleContent(cinePlusViewModel, onFullscreenChange, packageBuyViewModel, navController, navigationGuard)
    }
    // Invoked with this AnimatedContentScope and the current entry.
    content(this, entry)
}
