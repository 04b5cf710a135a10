/*
 * Builds the shared navigation graph for the detail, player, season-episode and package-purchase
 * screens, and keeps a screen-mode flag in step with whichever screen the user returns to. Route
 * predicates sort routes into DaltaLin home or genre routes (reported as false) and bundle or
 * view-more routes (reported as true). Back actions report that mode through onScreenModeChanged
 * before popping. Opening a purchase stores the starting route in PackageBuyViewModel, and after a
 * successful payment navigateBackFromPackageBuy reads it back to pop to that screen. A cancelled
 * e-payment hands its message to the PackageBuy entry through that entry's SavedStateHandle, and
 * PackageBuy shows it as a toast.
 */
package np.com.geniussystems.android.stb.nettvprime.navigation

import android.net.Uri
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail.DetailScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.epayment.EPaymentScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.epayment.EPaymentStatus
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.package_buy.PackageBuyScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.package_buy.PackageSuccessScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.player.PlayerScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes.SeasonEpisodesScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.PackageBuyViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.ShowToast
import np.com.geniussystems.android.stb.nettvprime.utils.rememberToastState

// ========== Bundle/ViewMore Route Detection ==========
// Checks if current route is a bundle details or viewmore
private fun isBundleOrViewMoreRoute(route: String): Boolean {
    // Bundle details are matched anywhere in the route string, while the view-more routes need a
    // trailing "/", so the bare view-more base route alone returns false and only routes that
    // carry an argument after it return true.
    return route.contains(Screen.DaltaLinBundleDetails.route) ||
            route.contains(Screen.DaltaLinGroupBundleDetails.route) ||
            route.startsWith(Screen.DaltaLinViewMore.route + "/") ||
            route.startsWith(Screen.DaltaLinSpecialCategoriesViewMore.route + "/")
}

// Checks if current route is the DaltaLin home or one of its genres
private fun isDaltaLinRoute(route: String): Boolean =
    route == Screen.DaltaLin.route || route.startsWith(Screen.DaltaLinGenre.route + "/")

// Either a DaltaLin route or a bundle/viewmore route
private fun isDaltaLinOrBundleRoute(route: String): Boolean =
    isDaltaLinRoute(route) || isBundleOrViewMoreRoute(route)

/**
 * Navigates back after package purchase
 * - If originRoute is DaltaLin or Bundle/ViewMore: pop back to that screen (falling back to DaltaLin)
 * - Otherwise: pop back to Detail screen
 */
private fun navigateBackFromPackageBuy(
    navController: NavController,
    packageBuyViewModel: PackageBuyViewModel,
    onScreenModeChanged: (Boolean) -> Unit
) {
    // A missing origin becomes "", which skips the DaltaLin/bundle branch and falls through to the
    // Detail pop.
    val originRoute = packageBuyViewModel.getCurrentRoute() ?: ""
    if (originRoute.isNotEmpty() && isDaltaLinOrBundleRoute(originRoute)) {
        // Set screen mode based on route
        reportScreenMode(originRoute, onScreenModeChanged)

        // popBackStack returns false when originRoute is no longer on the back stack. In that case
        // the fallback pops to the DaltaLin home instead.
        val popped = navController.popBackStack(originRoute, inclusive = false)
        // The fallback pop's own result is ignored, so if DaltaLin is not on the stack either,
        // nothing further happens here.
        if (!popped) {
            navController.popBackStack(Screen.DaltaLin.route, inclusive = false)
        }
    } else {
        // inclusive = false keeps the Detail entry itself, so it becomes the visible screen.
        navController.popBackStack(Screen.Detail.route, inclusive = false)
    }
    // The payment is cleared after the pop in every branch, so the next purchase starts without
    // leftover state.
    packageBuyViewModel.clearPayment()
}

// Reports the screen mode that belongs to the given route
private fun reportScreenMode(route: String, onScreenModeChanged: (Boolean) -> Unit) {
    // The DaltaLin check runs first, so it wins if a route matches both predicates. A route
    // matching neither leaves the current mode unchanged.
    if (isDaltaLinRoute(route)) {
        onScreenModeChanged(false)
    } else if (isBundleOrViewMoreRoute(route)) {
        onScreenModeChanged(true)
    }
}

/**
 * Shared navigation graph for detail, player, season episodes and package purchase screens
 */
fun NavGraphBuilder.sharedNavigationGraph(
    navigationHolder: NavigationHolder,
    viewModel: CinePlusViewModel,
    packageBuyViewModel: PackageBuyViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    homeViewModel: HomeViewModel,
    onScreenModeChanged: (Boolean) -> Unit = {}
) {
        // Detail takes an optional categoryName query argument, and a missing value is read as "".
        composable(
            route = Screen.Detail.route + "?categoryName={categoryName}"
        ) { backStackEntry ->
            val categoryName = backStackEntry.arguments?.getString("categoryName") ?: ""
            // This is an exact comparison with the Search route, so it is true only when the entry
            // directly beneath Detail is the search screen.
            val openedFromSearch = navigationHolder.navController.previousBackStackEntry?.destination?.route == Screen.Search.route
            // A play the server refuses (402) comes back here: the provider's package is offered, as in the DaltaLin section.
            DaltaLinPlaybackInitErrorHandler(viewModel) { slug ->
                openPackageBuy(onScreenModeChanged, packageBuyViewModel, navigationHolder.navController, slug)
            }
            // The callback is nullable and receives true only when the entry beneath Detail has
            // ViewMore in its route. The pop is guarded by the current route still containing
            // Detail, so a back press that arrives after another screen is already on top leaves
            // that screen in place.
            DetailScreen(
                onBackPressed = {
                    // Get previous and current routes to determine screen mode
                    val previousEntry = navigationHolder.navController.previousBackStackEntry
                    val backStackRoute = previousEntry?.destination?.route

                    // Determine new screen mode based on the screen we're returning to
                    val isViewMore = backStackRoute?.contains(Screen.ViewMore.route) == true
                    navigationHolder.callback?.invoke(isViewMore)

                    if (navigationHolder.navController.currentBackStackEntry?.destination?.route?.contains(
                            Screen.Detail.route
                        ) == true
                    ) {
                        navigationHolder.navController.popBackStack()
                    }
                },
                route = { screen ->
                    when (screen.route) {
                        Screen.Player.route -> {
                            // The flag is set before navigating, so the player sees it from its
                            // first composition.
                            viewModel.setNavigatedFromHome(true)
                            navigationHolder.navController.navigate(Screen.Player.route)
                        }

                        Screen.SeasonEpisodes.route -> {
                            // The selected season is reset to index 0 before the episode list
                            // opens. The category is then encoded with Uri.encode so it stays one
                            // query value, for example "Kids & Family" becomes
                            // "Kids%20%26%20Family".
                            detailScreenViewModel.setSelectedSeason(0)
                            navigationHolder.navController.navigate(
                                Screen.SeasonEpisodes.route + "?categoryName=" + Uri.encode(categoryName)
                            )
                        }

                        Screen.PackageBuy.route -> {
                            packageBuyViewModel.clearPayment()
                            // Payment is cleared first, then the Detail route template is stored
                            // as the origin. Unless that template matches a DaltaLin or bundle
                            // predicate, a successful purchase later pops back to Detail.
                            packageBuyViewModel.setCurrentRoute(navigationHolder.navController.currentBackStackEntry?.destination?.route ?: "")
                            navigationHolder.navController.navigate(Screen.PackageBuy.route)
                        }

                    }
                },
                viewModel = viewModel,
                detailScreenViewModel = detailScreenViewModel,
                homeViewModel = homeViewModel,
                openedFromSearch = openedFromSearch,
                categoryName = categoryName
            )
        }
        composable(
            route = Screen.Player.route
        ) {
            // The entry beneath the player is captured when this destination composes. The back
            // handler uses it both to pick the screen mode and as the pop target.
            val backStack = navigationHolder.navController.previousBackStackEntry
            PlayerScreen(
                viewModel = viewModel,
                onBackPressed = { item ->
                    viewModel.setIsOnPip(false)
                    // Restore the screen mode of the screen the player returns to
                    val currentRoute = backStack?.destination?.route ?: ""
                    if (isDaltaLinRoute(currentRoute)) onScreenModeChanged(false)
                    else if (isBundleOrViewMoreRoute(currentRoute)) onScreenModeChanged(true)
                    detailScreenViewModel.viewModelScope.launch {
                        // This runs in the detail view model's scope, so it continues after this
                        // destination leaves the stack. setNewMediaItem runs at once, and the two
                        // steps after the 500 ms delay run once the pop below has already
                        // happened.
                        detailScreenViewModel.setNewMediaItem(item)
                        delay(500)
                        // sameVod is cleared and the player-closed notice is sent only after the
                        // delay, so both follow the media item update by half a second.
                        detailScreenViewModel.setSameVod(false)
                        viewModel.notifyPlayerClosed()
                    }
                    navigationHolder.navController.popBackStack(
                        backStack?.destination?.route.toString(),
                        inclusive = false,
                        saveState = true
                    )
                })
        }
        composable(
            route = Screen.PackageBuy.route
        ) { backStackEntry ->
            // Toast state & event flow for toast messages from EPayment cancellation
            val (toastMessage, showToast) = rememberToastState()
            // The flow starts at "" and uses "" to mean there is no pending message.
            val toastEvent = backStackEntry.savedStateHandle.getStateFlow("toastMessage", "")

            // Listen for toast messages from the EPayment screen (cancellation)
            LaunchedEffect(Unit) {
                // The collector lives as long as this destination stays composed. It picks up a
                // message written by EPayment when it cancels and pops back here.
                toastEvent.collect { message ->
                    if (message.isNotEmpty()) {
                        toastMessage.value = message
                        showToast.value = true
                        // The key is reset to "" after display, so the same message is not shown
                        // again. The empty check above then ignores the reset value.
                        backStackEntry.savedStateHandle["toastMessage"] = ""
                    }
                }
            }
            ShowToast(toastMessage, showToast)

            // On wallet success, the package name replaces the placeholder as-is, without
            // Uri.encode. For example, "Gold" gives the route PackageBuySuccess.route + "/Gold".
            PackageBuyScreen(
                packageBuyViewModel = packageBuyViewModel,
                cinePlusViewModel = viewModel,
                onPaymentStart = {
                    navigationHolder.navController.navigate(Screen.EPayment.route) {
                        // popUpTo without inclusive keeps PackageBuy directly beneath EPayment.
                        // EPayment's cancel branch relies on this, because it writes its message
                        // to the previous entry.
                        popUpTo(Screen.PackageBuy.route)
                    }
                },
                onBackPressed = {
                    // Set screen mode based on the previous route before navigating back
                    val previousRoute = navigationHolder.navController.previousBackStackEntry?.destination?.route ?: ""
                    if (isDaltaLinRoute(previousRoute)) onScreenModeChanged(false)
                    else if (isBundleOrViewMoreRoute(previousRoute)) onScreenModeChanged(true)
                    navigationHolder.navController.popBackStack()
                },
                onWalletSuccess = { packageName ->
                    navigationHolder.navController.navigate(
                        (Screen.PackageBuySuccess.route + "/{packageName}").replace("{packageName}", packageName)
                    )
                }
            )
        }
        composable(
            route = Screen.EPayment.route
        ) {
            EPaymentScreen(
                packageBuyViewModel = packageBuyViewModel,
                onPaymentResult = { status, message ->
                    when (status) {
                        // Success ignores the back stack shape and returns to the origin stored in
                        // PackageBuyViewModel.
                        EPaymentStatus.Success -> {
                            navigateBackFromPackageBuy(
                                navigationHolder.navController, packageBuyViewModel, onScreenModeChanged
                            )
                        }
                        // The message is written to the previous entry before the pop, so the
                        // collector on PackageBuy finds it once that screen is showing again.
                        EPaymentStatus.Cancelled -> {
                            // Set toast message and navigate back
                            // PackageBuy screen will show the toast when it becomes visible
                            navigationHolder.navController.previousBackStackEntry?.savedStateHandle?.set(
                                "toastMessage", message
                            )
                            // Set screen mode based on origin before navigating back
                            val previousRoute = navigationHolder.navController.previousBackStackEntry?.destination?.route ?: ""
                            // The mode follows the entry directly beneath EPayment, which the
                            // popUpTo above makes the PackageBuy entry.
                            if (isDaltaLinRoute(previousRoute)) onScreenModeChanged(false)
                            else if (isBundleOrViewMoreRoute(previousRoute)) onScreenModeChanged(true)
                            navigationHolder.navController.popBackStack()
                        }
                    }
                }
            )
        }

        // ==================== PackageBuySuccess Navigation ====================
        composable(
            route = Screen.PackageBuySuccess.route + "/{packageName}"
        ) { backStackEntry ->
            val packageName = backStackEntry.arguments?.getString("packageName")
            // The confirm action runs the same return path as an e-payment success. packageName
            // may be null if the argument is absent.
            PackageSuccessScreen(
                packageName = packageName,
                onClicked = {
                    navigateBackFromPackageBuy(
                        navigationHolder.navController, packageBuyViewModel, onScreenModeChanged
                    )
                }
            )
        }

        composable(
            route = Screen.SeasonEpisodes.route + "?categoryName={categoryName}"
        ) {
            val categoryName = it.arguments?.getString("categoryName")
            // Back pops to the Detail entry whose route carries the same encoded category, with
            // saveState = true. The categoryName argument is passed as a string via toString().
            SeasonEpisodesScreen(
                viewModel = viewModel,
                detailScreenViewModel = detailScreenViewModel,
                onBackPressed = {
                    navigationHolder.navController.popBackStack(
                        Screen.Detail.route + "?categoryName=${Uri.encode(categoryName)}",
                        inclusive = false,
                        saveState = true
                    )
                },
                route = { screen ->
                    when (screen.route) {
                        Screen.PackageBuy.route -> {
                            packageBuyViewModel.clearPayment()
                            // The episode-list route template is stored as the purchase origin
                            // here. Unless it matches a DaltaLin or bundle predicate, a successful
                            // purchase returns through the Detail branch of
                            // navigateBackFromPackageBuy.
                            packageBuyViewModel.setCurrentRoute(navigationHolder.navController.currentBackStackEntry?.destination?.route ?: "")
                            navigationHolder.navController.navigate(Screen.PackageBuy.route)
                        }

                        Screen.Player.route -> {
                            // This mirrors the Detail screen's player route: the home flag is set
                            // before the player destination is pushed.
                            viewModel.setNavigatedFromHome(true)
                            navigationHolder.navController.navigate(Screen.Player.route)
                        }
                    }
                }, categoryName = categoryName.toString()
            )
        }
    }
