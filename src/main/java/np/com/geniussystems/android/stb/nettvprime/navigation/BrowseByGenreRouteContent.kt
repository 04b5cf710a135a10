/*
 * Shows the browse-by-genre destination. It reads the genre slug and title from the back-stack
 * entry, installs the playback-init error handler and hands browseByGenreScreen a set of
 * callbacks. Each callback that leaves the screen builds its route first. It then passes that
 * route to onNavigate together with a deferred action, so navController.navigate runs only when
 * the host invokes that action. Shared state lives in the injected view models: the focused item
 * in homeViewModel, player-closed notices in cinePlusViewModel and the selected genre in the genre
 * view model. renderContent extends AnimatedContentScope, so it must be called inside an animated
 * navigation destination.
 */
package np.com.geniussystems.android.stb.nettvprime.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens.browseByGenreScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.PackageBuyViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinBrowseByGenreViewModel
import domain.ItemDomain

/**
 * Holds the navigation and view-model dependencies so that renderContent can build fresh callbacks
 * each time it composes.
 */
class BrowseByGenreRouteContent(
    private val navController: NavHostController,
    private val homeViewModel: HomeViewModel,
    private val cinePlusViewModel: CinePlusViewModel,
    private val daltaLinBrowseByGenreViewModel: DaltaLinBrowseByGenreViewModel,
    private val packageBuyViewModel: PackageBuyViewModel,
    // Invoked with true before navigating to a detail route and with false when returning
    private val onDrawerClose: (Boolean) -> Unit,
    // Receives the target route and the action that performs the navigation
    private val onNavigate: (String, () -> Unit) -> Unit
){
    @Composable
    fun AnimatedContentScope.renderContent(
        backStackEntry: NavBackStackEntry
    ) {
        // A missing arguments bundle or key becomes "", and decoding "" gives "". Decoding
        // reverses the Uri.encode done in onGenre, so "Sci-Fi%2FFantasy" comes back as
        // "Sci-Fi/Fantasy".
        val genreSlug = Uri.decode(backStackEntry.arguments?.getString("genreSlug").orEmpty())
        val genreTitle = Uri.decode(backStackEntry.arguments?.getString("genreTitle").orEmpty())

        // Whatever the handler passes to onBuyPackage is forwarded unchanged as the last argument
        // of openPackageBuy.
        DaltaLinPlaybackInitErrorHandler(
            cinePlusViewModel = cinePlusViewModel,
            onBuyPackage = {
                openPackageBuy(
                    onDrawerClose,
                    packageBuyViewModel,
                    navController,
                    it
                )
            }
        )

       // Pops back to the DaltaLin entry and keeps it, dropping every screen above it.
       val onCategory: () -> Unit = {
            onDrawerClose(false)
            homeViewModel.setFocusedItem(FocusableItem.CATEGORY_LIST)
            navController.popBackStack(Screen.DaltaLin.route, false)
        }

        // Runs the same three steps as onDrawer. It is wired to opening the drawer from content,
        // while onDrawer is wired to focus leaving to the left.
        val onHome: () -> Unit = {
            onDrawerClose(false)
            homeViewModel.setFocusedItem(FocusableItem.NAVIGATION_DRAWER)
            cinePlusViewModel.notifyPlayerClosed()
        }

        val onOpenBundle: (DaltaLinBundleMastheadArgs) -> Unit = { args ->
            val route = args.buildDaltaLinBundleRoute()
            onNavigate(route) {
                // The drawer flag is set to true inside the deferred action, so it changes only if
                // the host actually proceeds with navigation.
                onDrawerClose(true)
                navController.navigate(route)
            }
        }

        // Differs from onOpenBundle only in the route builder, which produces the group-bundle
        // route.
        val onOpenBundleGroup: (DaltaLinBundleMastheadArgs) -> Unit = { args ->
            val route = args.buildDaltaLinGroupBundleRoute()
            onNavigate(route) {
                onDrawerClose(true)
                navController.navigate(route)
            }
        }

        // These parameters shadow the decoded outer genreSlug and genreTitle. Each segment is
        // encoded so that a "/" inside a title cannot split the path.
        val onGenre: (String, String) -> Unit = { genreSlug, genreTitle ->
            val route = Screen.DaltaLinGenre.route + "/" + Uri.encode(genreSlug) + "/" + Uri.encode(genreTitle)
            onNavigate(route) {
                // reset comes before selectGenre so the shared view model drops the previous
                // genre's state before taking the new one. Unlike the other navigations, this one
                // does not call onDrawerClose.
                daltaLinBrowseByGenreViewModel.reset()
                daltaLinBrowseByGenreViewModel.selectGenre(genreSlug, genreTitle)
                navController.navigate(route)
            }
        }

        // A null layout is passed to the route builder as "".
        val onOpenViewMore: (String, String, String, String?) -> Unit = { parentContentId, title, mastheadLogoUrl, layout ->
            val route = buildDaltaLinViewMoreRoute(parentContentId, title, mastheadLogoUrl, layout.orEmpty())
            onNavigate(route) {
                onDrawerClose(true)
                navController.navigate(route)
            }
        }

        // A null grid is passed to the route builder as "".
        val onOpenSpecialViewMore: (String, String, String, String, String?) -> Unit = { categoryId, title, mastheadLogoUrl, tournamentGenre, grid ->
            val route = buildDaltaLinSpecialCategoriesViewMoreRoute(categoryId, title, mastheadLogoUrl, tournamentGenre, grid.orEmpty())
            onNavigate(route) {
                onDrawerClose(true)
                navController.navigate(route)
            }
        }

        // The route given to onNavigate comes from buildPlayerRoute, but openPlayer does the actual
        // navigation.
        val onPlayVideo: (ItemDomain) -> Unit = { item ->
            onNavigate(buildPlayerRoute(item)) {
                // Playback started from this screen is always flagged as not being in continue
                // watching.
                openPlayer(navController, cinePlusViewModel, onDrawerClose, item, isInContinueWatching = false)
            }
        }

        val onDrawer: () -> Unit = {
            onDrawerClose(false)
            homeViewModel.setFocusedItem(FocusableItem.NAVIGATION_DRAWER)
            cinePlusViewModel.notifyPlayerClosed()
        }

        // onCategory becomes the back action and onDrawer handles focus leaving to the left.
        browseByGenreScreen(
            genreSlug = genreSlug,
            genreTitle = genreTitle,
            daltaLinBrowseByGenreViewModel = daltaLinBrowseByGenreViewModel,
            homeViewModel = homeViewModel,
            onBackToDaltaLin = onCategory,
            onOpenDrawerFromContent = onHome,
            onOpenBundle = onOpenBundle,
            onOpenBundleGroup = onOpenBundleGroup,
            onGenre = onGenre,
            onOpenViewMore = onOpenViewMore,
            onOpenSpecialViewMore = onOpenSpecialViewMore,
            onPlayVideo = onPlayVideo,
            onFocusExitLeft = onDrawer
        )
    }
}
