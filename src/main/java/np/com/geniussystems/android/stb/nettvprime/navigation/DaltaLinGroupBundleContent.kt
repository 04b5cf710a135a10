/*
 * Builds the content for a DaltaLin group-bundle destination with the same wiring as the
 * single-bundle one, including the same view model type. The view model is scoped to the
 * back-stack entry, and the arguments are read from that entry. Each action is a remembered lambda
 * passed to DaltaLinSharedBundleScreen. Forward moves go through guardedNavigate with a route and
 * a block that performs the move, and back navigation reports the route kind before popping.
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
 * Same wiring as the single-bundle destination, also called with the route's
 * AnimatedContentScope and NavBackStackEntry.
 */
internal class DaltaLinGroupBundleContent(
    private val cinePlusModel: CinePlusViewModel,
    private val onNavigating: (Boolean) -> Unit,
    private val packageBuyViewModel: PackageBuyViewModel,
    private val navController: NavHostController,
    private val guardedNavigate: (String, () -> Unit) -> Unit
) {

    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // Each group entry on the back stack gets its own view model instance, because the entry
        // is the store owner.
        val viewModel = hiltViewModel<DaltaLinDetailsByBundleViewModel>(navBackStackEntry)
        val navArgs = navBackStackEntry.argsFromBackStackEntry()

        // The package-buy lambda is kept across recompositions and rebuilt only if onNavigating,
        // packageBuyViewModel or navController changes.
        val onPackageBuy: (String) -> Unit = remember(onNavigating, packageBuyViewModel, navController) {
            { openPackageBuy(onNavigating, packageBuyViewModel, navController, it) }
        }
        DaltaLinPlaybackInitErrorHandler(cinePlusModel, onPackageBuy)

        // Reports whether the current route is a DaltaLin bundle or view-more screen, then pops the back stack.
        val isCurrentNavBundle: () -> Unit = remember(navController, onNavigating) {
            {
                // With no current entry the route becomes empty rather than null.
                val route = navController.currentBackStackEntry?.destination?.route ?: ""
                // Bundle and group routes are matched as substrings, while view-more routes must
                // start with their base followed by "/". So "V/7" matches a view-more base "V",
                // and "V" on its own does not.
                val isBundle =
                    route.contains(Screen.DaltaLinBundleDetails.route) ||
                    route.contains(Screen.DaltaLinGroupBundleDetails.route) ||
                    route.startsWith("${Screen.DaltaLinViewMore.route}/") ||
                    route.startsWith("${Screen.DaltaLinSpecialCategoriesViewMore.route}/")
                // The flag is sent while the current entry is still the screen being left, which
                // is why it runs before popBackStack.
                onNavigating(isBundle)
                navController.popBackStack()
            }
        }

        val handlePlaylistItemClickInternal = remember(guardedNavigate, navController, cinePlusModel, onNavigating) {
            { item: ItemDomain, playlistItems: List<ItemDomain> ->
                guardedNavigate(buildPlayerRoute(item)) {
                    // The move itself, together with the playlist, is left to openPlayer, and it
                    // runs only inside the guarded block.
                    openPlayer(navController, cinePlusModel, onNavigating, item, playlistItems)
                }
            }
        }

        // Because the route uses navArgs.mastheadLogoUrl, navArgs is part of the remember keys,
        // and layout defaults to an empty string when null.
        val handleViewMore = remember(guardedNavigate, onNavigating, navController, navArgs) {
            { parentContentId: String, title: String, layout: String? ->
                val route = buildDaltaLinViewMoreRoute(parentContentId, title, navArgs.mastheadLogoUrl, layout.orEmpty())
                // The navigating flag is set just before navigate, and only if guardedNavigate
                // runs the block.
                guardedNavigate(route) { onNavigating(true); navController.navigate(route) }
            }
        }

        val handleNavigateToBundle = remember(guardedNavigate, onNavigating, navController) {
            { nestedArgs: DaltaLinBundleMastheadArgs ->
                val route = nestedArgs.buildDaltaLinBundleRoute()
                guardedNavigate(route) { onNavigating(true); navController.navigate(route) }
            }
        }

        // Nested group routes come from the tapped item's masthead args rather than this screen's.
        val handleNavigateToGroup = remember(guardedNavigate, onNavigating, navController) {
            { nestedArgs: DaltaLinBundleMastheadArgs ->
                val route = nestedArgs.buildDaltaLinGroupBundleRoute()
                guardedNavigate(route) { onNavigating(true); navController.navigate(route) }
            }
        }

        // Positional arguments must keep the same order as DaltaLinSharedBundleScreen's
        // parameters.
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
