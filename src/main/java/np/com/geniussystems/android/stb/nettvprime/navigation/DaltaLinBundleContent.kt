/*
 * Builds the content for a single DaltaLin bundle destination. It creates the screen's view model
 * from the back-stack entry and reads that entry's arguments. It then wraps each navigation action
 * in a remembered lambda and hands all of them to DaltaLinSharedBundleScreen. Forward moves go
 * through guardedNavigate, which gets the target route and a block that performs the move. Back
 * navigation reports whether the route being left is a bundle or view-more screen, then pops.
 */
package np.com.geniussystems.android.stb.nettvprime.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import domain.ItemDomain
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens.DaltaLinSharedBundleScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.PackageBuyViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinDetailsByBundleViewModel

/**
 * Destination content called with the AnimatedContentScope and NavBackStackEntry of the route
 * lambda; the constructor captures shared view models and navigation callbacks.
 */
internal class DaltaLinBundleContent(
    private val cinePlusModel: CinePlusViewModel,
    private val onNavigating: (Boolean) -> Unit,
    private val packageBuyViewModel: PackageBuyViewModel,
    private val navController: NavHostController,
    private val guardedNavigate: (String, () -> Unit) -> Unit
) {

    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // Scoping the view model to navBackStackEntry gives each bundle entry on the stack its own
        // instance, so stacked bundle screens do not share it.
        val viewModel = hiltViewModel<DaltaLinDetailsByBundleViewModel>(navBackStackEntry)
        val navArgs = navBackStackEntry.argsFromBackStackEntry()
        
        // remember keeps one lambda across recompositions and rebuilds it only when one of the
        // three keys changes.
        val onPackageBuy: (String) -> Unit = remember(onNavigating, packageBuyViewModel, navController) {
            { openPackageBuy(onNavigating, packageBuyViewModel, navController, it) }
        }
        DaltaLinPlaybackInitErrorHandler(cinePlusModel, onPackageBuy)
        
        // Reports whether the current route is a DaltaLin bundle or view-more screen, then pops the back stack.
        val isCurrentNavBundle: () -> Unit = remember(navController, onNavigating) {
            {
                // A missing current entry falls back to an empty route instead of null, so the
                // checks below still run.
                val route = navController.currentBackStackEntry?.destination?.route ?: ""
                // Bundle routes match anywhere in the route, but view-more routes only as a prefix
                // followed by "/". So for a view-more base "V", "V/12" counts and a bare "V" does
                // not.
                val isBundle = route.contains(Screen.DaltaLinBundleDetails.route) ||
                               route.contains(Screen.DaltaLinGroupBundleDetails.route) ||
                               route.startsWith("${Screen.DaltaLinViewMore.route}/") ||
                               route.startsWith("${Screen.DaltaLinSpecialCategoriesViewMore.route}/")
                // The flag is reported before popping, so it describes the screen being left, not
                // the one revealed.
                onNavigating(isBundle)
                navController.popBackStack()
            }
        }

        // The player route goes to guardedNavigate, while openPlayer inside the block does the
        // move and receives the whole playlist.
        val handlePlaylistItemClickInternal = remember(guardedNavigate, navController, cinePlusModel, onNavigating) {
            { item: ItemDomain, playlistItems: List<ItemDomain> ->
                guardedNavigate(buildPlayerRoute(item)) {
                    openPlayer(navController, cinePlusModel, onNavigating, item, playlistItems)
                }
            }
        }

        // navArgs is a key because the route embeds navArgs.mastheadLogoUrl, and a null layout is
        // passed as an empty string.
        val handleViewMore = remember(guardedNavigate, onNavigating, navController, navArgs) {
            { parentContentId: String, title: String, layout: String? ->
                val route = buildDaltaLinViewMoreRoute(parentContentId, title, navArgs.mastheadLogoUrl, layout.orEmpty())
                // The navigating flag is set only when guardedNavigate runs the block, and always
                // before navigate.
                guardedNavigate(route) { onNavigating(true); navController.navigate(route) }
            }
        }

        // Nested bundle routes come from the tapped item's own masthead args, not from this
        // screen's navArgs.
        val handleNavigateToBundle = remember(guardedNavigate, onNavigating, navController) {
            { nestedArgs: DaltaLinBundleMastheadArgs ->
                val route = nestedArgs.buildDaltaLinBundleRoute()
                guardedNavigate(route) { onNavigating(true); navController.navigate(route) }
            }
        }

        val handleNavigateToGroup = remember(guardedNavigate, onNavigating, navController) {
            { nestedArgs: DaltaLinBundleMastheadArgs ->
                val route = nestedArgs.buildDaltaLinGroupBundleRoute()
                guardedNavigate(route) { onNavigating(true); navController.navigate(route) }
            }
        }

        // Arguments are positional, so their order must match DaltaLinSharedBundleScreen's
        // parameter list.
        DaltaLinSharedBundleScreen(
            navArgs,
            isCurrentNavBundle,
            handlePlaylistItemClickInternal,
            handleViewMore,
            handleNavigateToBundle,
            handleNavigateToGroup,
            viewModel,
        )
    }
}
