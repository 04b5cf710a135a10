/*
 * Builds the home area's navigation graph and the helpers that screens use to move through it.
 * HomeNavigationStack creates one NavController, gets the shared view models, and registers each
 * route in a NavHost. Every screen receives the same CinePlusViewModel, DetailScreenViewModel,
 * PackageBuyViewModel and setMenuOpen callback, so state set by one screen is read by the next.
 * Route strings come from the build...Route functions and the dash encoders, and their segment
 * order must match the placeholders of the matching composable. openPlayer, openPackageBuy and
 * prepareDetailNavigation fill view model state before navigating, and one navigation guard is
 * shared by the DaltaLin screens.
 */
package np.com.geniussystems.android.stb.nettvprime.navigation

import android.net.Uri
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import kotlinx.coroutines.delay

import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.components.ConfirmationDialog
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DrawerViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.MoviesViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.PackageBuyViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.SearchViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.ShowsViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinBrowseByGenreViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.ViewMoreScreenViewModel
import domain.ItemDomain
import np.com.geniussystems.android.stb.nettvprime.utils.sws
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens.DaltaLinBundleDetailsScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens.DaltaLinContinueWatchingDetailScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens.DaltaLinGroupBundleDetailScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens.DaltaLinGenreNavigationStack
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens.DaltaLinNavigationStack
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens.DaltaLinSpecialCategoriesViewMoreScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens.DaltaLinViewMoreScreen

// Decodes a route segment; "-" stands for an empty value
internal fun decodeRouteSegment(raw: String): String {
    // Decoding runs before the dash check. Raw "-" gives "" and "Top%20Picks" gives "Top Picks",
    // so a real value of "-" cannot be told apart from an empty one.
    return Uri.decode(raw).takeUnless { it == "-" }.orEmpty()
}

// Decodes a route segment; "-" stands for an empty value
internal fun decodeOptionalSegment(raw: String): String {
    // Gives the same result as decodeRouteSegment for every input.
    return Uri.decode(raw).takeUnless { it == "-" }.orEmpty()
}

// Decodes a route segment; "-" stands for an empty value
private fun decodeOptionalPart(raw: String): String {
    return Uri.decode(raw).takeUnless { it == "-" }.orEmpty()
}

// Null or blank values are encoded as "-"
private fun encodeOptionalSegment(value: String?): String {
    // Blank values become "-" as well, so "  " travels as "-" and decodes back to "" rather than
    // to the spaces.
    return Uri.encode(
        value?.takeIf { it.isNotBlank() } ?: "-"
    )
}

// Null or blank values are encoded as "-"
private fun encodeOptionalPart(value: String?): String {
    // Produces exactly the same output as encodeOptionalSegment.
    return Uri.encode(value?.takeIf { it.isNotBlank() } ?: "-")
}

/**
 * Unlike the two encoders above, only an empty string becomes "-". A blank string such as " " is
 * encoded as "%20" and decodes back to a space.
 */
private fun encodeEmptyAsDash(value: String): String {
    return Uri.encode(value.ifEmpty { "-" })
}

/**
 * Resets the detail view model before a detail screen opens: season index 0, no error, not liked,
 * and a refreshed thumbnail. HomeNavigationStack passes one instance to all its routes, so without
 * this reset the previous item's season or liked state would carry over to the next detail screen.
 */
internal fun prepareDetailNavigation(detailScreenViewModel: DetailScreenViewModel, onFullscreenChange: (Boolean) -> Unit) {
    onFullscreenChange(true)
    detailScreenViewModel.setSelectedSeason(0)
    detailScreenViewModel.setError(false)
    detailScreenViewModel.setLiked(false)
    detailScreenViewModel.updateThumbnailUrl()
}

/**
 * Fills the player state, then navigates. With the default isInContinueWatching = true, the saved
 * watch duration for the new media item is loaded. The episodes are handed to toMediaItem as
 * playlist items, and the default is an empty list.
 */
internal fun openPlayer(
    popController: NavController,
    cinePlusViewModel: CinePlusViewModel,
    onFullscreenChange: (Boolean) -> Unit,
    content: ItemDomain,
    currentShowEpisodes: List<ItemDomain> = emptyList(),
    isInContinueWatching: Boolean = true
) {
    cinePlusViewModel.setFullscreen(true)
    cinePlusViewModel.setSeekPosition(0)
    val mediaItem = content.toMediaItem(playlistItems = currentShowEpisodes)
    cinePlusViewModel.setMediaItem(mediaItem)
    // The seek position was already set to 0 above; only the continue-watching path asks the view
    // model for a stored position.
    if (isInContinueWatching) {
        cinePlusViewModel.loadWatchDuration(mediaItem)
    } else {
        cinePlusViewModel.setSeekPosition(0L)
    }
    cinePlusViewModel.hideDialog()
    onFullscreenChange(true)
    // The Player route carries no arguments, so the item reaches the player only through the media
    // item set on cinePlusViewModel above.
    popController.navigate(Screen.Player.route)
}

/**
 * Returns a function (key, navigate) that runs navigate only while no lock is held, and stores key
 * as the lock. For example, two presses 300 ms apart: the first navigates and locks, the second
 * finds a non-null lock and is dropped, and the lock clears 800 ms after the first.
 */
@Composable
private fun rememberDaltaLinNavigationGuard(): (String, () -> Unit) -> Unit {
    // Kept in state so that each write restarts the LaunchedEffect keyed on it.
    val lockedKey = remember { mutableStateOf<String?>(null) }
    // Releases the lock 800 ms after a navigation was started
    LaunchedEffect(lockedKey.value) {
        // The effect restarts when the lock is cleared back to null as well; this return makes
        // that run do nothing.
        if (lockedKey.value.isNullOrEmpty()) {
            return@LaunchedEffect
        }
        delay(800)
        lockedKey.value = null
    }

    // Remembered once, so every caller gets the same lambda across recompositions. It reads
    // lockedKey.value when called, not a value captured earlier.
    return remember {
        { key: String, navigate: () -> Unit ->
            if (lockedKey.value == null) {
                lockedKey.value = key
                navigate()
            }
        }
    }
}

// Route followed by content id, slug and id, separated by ':'
internal fun buildDaltaLinContinueWatchingRoute(continueWatchingItem: ItemDomain): String {
    // Values are inserted without encoding, so they must not contain ':'. For example, contentId
    // "c1", a null slug and id 7 give "<route>:c1::7", which fills the :{contentId}:{slug}:{id}
    // pattern with an empty slug.
    return "${Screen.DaltaLinContinueWatchingDetail.route}:" +
        "${continueWatchingItem.contentId.orEmpty()}:" +
        "${continueWatchingItem.slug.orEmpty()}:" +
        continueWatchingItem.id
}

/**
 * Same colon-separated form as the continue-watching route, but on the Player route.
 */
internal fun buildPlayerRoute(item: ItemDomain): String {
    return "${Screen.Player.route}:" +
        "${item.contentId.orEmpty()}:" +
        "${item.slug.orEmpty()}:" +
        item.id
}

internal fun buildDaltaLinSpecialCategoriesViewMoreRoute(
    categoryId: String,
    title: String,
    mastheadLogo: String,
    tournamentGenre: String,
    layout: String,
): String {
    // For example, categoryId "12", title "Top Picks", an empty mastheadLogo, an empty
    // tournamentGenre and layout "grid" give ".../12/Top%20Picks/-/-/grid". categoryId and title
    // get no dash substitute.
    return Screen.DaltaLinSpecialCategoriesViewMore.route +
        "/${Uri.encode(categoryId)}" +
        "/${Uri.encode(title)}" +
        "/${encodeOptionalPart(mastheadLogo)}" +
        "/${encodeEmptyAsDash(tournamentGenre)}" +
        "/${encodeOptionalSegment(layout)}"
}

internal fun buildDaltaLinViewMoreRoute(
    parentContentId: String,
    title: String,
    mastheadLogo: String,
    layout: String
): String {
    // Segment order must match the DaltaLinViewMore composable: parentContentId, title,
    // mastheadLogo, layout.
    return Screen.DaltaLinViewMore.route +
        "/${Uri.encode(parentContentId)}" +
        "/${Uri.encode(title)}" +
        "/${encodeOptionalPart(mastheadLogo)}" +
        "/${encodeOptionalSegment(layout)}"
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun HomeNavigationStack(
    setMenuOpen: (Boolean) -> Unit,
    cinePlusViewModel: CinePlusViewModel,
    homeViewModel: HomeViewModel,
    startDestination: String,
    onBackPressed: () -> Unit,
) {
    // One controller serves every route registered in this NavHost, including those added by
    // addSharedScreenComposables.
    val navController = rememberNavController()

    // Get the detail screen ViewModel
    val detailScreenViewModel = hiltViewModel<DetailScreenViewModel>()
    val context = LocalContext.current
    // The hosting context must be a ComponentActivity; any other context fails this cast with an
    // exception.
    val activity = context as ComponentActivity

    // Scoped to the activity, while the other hiltViewModel calls here use the current
    // LocalViewModelStoreOwner. Search state therefore lives as long as the activity.
    val searchScreenViewModel = hiltViewModel<SearchViewModel>(
        viewModelStoreOwner = activity
    )

    // Single ViewModel for the ViewMore screen
    val viewMoreScreenViewModel = hiltViewModel<ViewMoreScreenViewModel>()

    // Movie screen ViewModels
    val moviesViewModel = hiltViewModel<MoviesViewModel>()

    // Show screen ViewModels
    val showsViewModel = hiltViewModel<ShowsViewModel>()
    val daltaLinBrowseByGenreViewModel: DaltaLinBrowseByGenreViewModel = hiltViewModel()
    val packageBuyViewModel = hiltViewModel<PackageBuyViewModel>()

    // Route the back button to onBackPressed
    BackHandler {
        onBackPressed()
    }

    // Not remembered, so it is recreated on each recomposition; only addSharedScreenComposables
    // receives it.
    val navigationActions = NavigationActions(navController, setMenuOpen)
    // One guard for all DaltaLin routes, so a lock taken on one screen also blocks navigation from
    // another until it is released.
    val navigationGuard = rememberDaltaLinNavigationGuard()

    // The player takes the whole screen: while it shows, the drawer (the main screen's, whose view model this is)
    // collapses to no width (its "visible" flag, which sets the menu state too: that is kept as it was).
    val drawerViewModel = hiltViewModel<DrawerViewModel>()
    // Re-evaluated whenever the back stack changes. The comparison is with the bare Player route,
    // so a route with appended arguments does not count as the player.
    val onPlayer = navController.currentBackStackEntryAsState().value?.destination?.route == Screen.Player.route
    LaunchedEffect(onPlayer) {
        // Skips the write when the flag already matches, for example on first composition on a
        // non-player route with the flag already false.
        if (onPlayer != drawerViewModel.getDrawerVisibleFlow().value) {
            // Read before setDrawerVisible and written back right after it.
            val menuOpen = drawerViewModel.getMenuOpenState().value
            drawerViewModel.setDrawerVisible(onPlayer)
            drawerViewModel.getMenuOpenState().value = menuOpen
        }
    }

    SharedTransitionLayout {
        // startDestination comes from the caller and must be one of the routes registered below.
        NavHost(navController = navController, startDestination = startDestination) {
            // Home Route
            composable(Screen.Home.route) {
                HomeScreenWithNavigation(
                    navController = navController,
                    homeViewModel = homeViewModel,
                    cinePlusViewModel = cinePlusViewModel,
                    detailScreenViewModel = detailScreenViewModel,
                    searchScreenViewModel = searchScreenViewModel,
                    viewMoreScreenViewModel = viewMoreScreenViewModel,
                    onFullscreenChange = setMenuOpen
                )
            }

            // Search Route
            composable(Screen.Search.route) {
                SearchScreenWithNavigation(
                    navController = navController,
                    homeViewModel = homeViewModel,
                    cinePlusViewModel = cinePlusViewModel,
                    detailScreenViewModel = detailScreenViewModel,
                    onFullscreenChange = setMenuOpen
                )
            }

            // categoryType and categoryId are path segments, and type is a query parameter on the
            // same route.
            composable(
                route = "${Screen.ViewMore.route}/{categoryType}/{categoryId}?type={type}",
            ) {
                ViewMoreScreenWithNavigation(
                    navController = navController,
                    viewMoreScreenViewModel = viewMoreScreenViewModel,
                    detailScreenViewModel = detailScreenViewModel,
                    cinePlusViewModel = cinePlusViewModel,
                    onFullscreenChange = setMenuOpen
                )
            }

            // Movies
            composable(Screen.Movies.route) {
                MovieScreenWithNavigation(
                    navController = navController,
                    homeViewModel = homeViewModel,
                    movieScreenViewModel = moviesViewModel,
                    detailScreenViewModel = detailScreenViewModel,
                    cinePlusViewModel = cinePlusViewModel,
                    viewMoreScreenViewModel = viewMoreScreenViewModel,
                    onFullscreenChange = setMenuOpen
                )
            }

            // Shows
            composable(Screen.Shows.route) {
                ShowScreenWithNavigation(
                    navController = navController,
                    homeViewModel = homeViewModel,
                    showScreenViewModel = showsViewModel,
                    cinePlusViewModel = cinePlusViewModel,
                    detailScreenViewModel = detailScreenViewModel,
                    viewMoreScreenViewModel = viewMoreScreenViewModel,
                    onFullscreenChange = setMenuOpen
                )
            }

            // My List Route
            composable(Screen.MyList.route) {
                MyListScreenWithNavigation(
                    navController = navController,
                    detailScreenViewModel = detailScreenViewModel,
                    cinePlusViewModel = cinePlusViewModel,
                    homeViewModel = homeViewModel,
                    onFullscreenChange = setMenuOpen
                )
            }

            // DaltaLin
            composable(Screen.DaltaLin.route) {
                // Also receives onBackPressed and the shared navigation guard, unlike the
                // non-DaltaLin screens above.
                DaltaLinNavigationStack(
                    navController = navController,
                    cinePlusViewModel = cinePlusViewModel,
                    homeViewModel = homeViewModel,
                    packageBuyViewModel = packageBuyViewModel,
                    onFullscreenChange = setMenuOpen,
                    daltaLinBrowseByGenreViewModel = daltaLinBrowseByGenreViewModel,
                    onBackPressed = { onBackPressed() },
                    navigationGuard = navigationGuard,
                )
            }

            // Dedicated Continue Watching Sony route
            composable(
                route = Screen.DaltaLinContinueWatchingDetail.route + ":{contentId}:{slug}:{id}",
            ) {
                DaltaLinContinueWatchingDetailScreen(
                    navController = navController,
                    cinePlusViewModel = cinePlusViewModel,
                    onFullscreenChange = setMenuOpen,
                    context = context,
                )
            }

            // Both genreSlug and genreTitle are path segments that must be present for a route to
            // match.
            composable(
                route = "${Screen.DaltaLinGenre.route}/{genreSlug}/{genreTitle}",
            ) {
                DaltaLinGenreNavigationStack(
                    navController = navController,
                    cinePlusViewModel = cinePlusViewModel,
                    daltaLinBrowseByGenreViewModel = daltaLinBrowseByGenreViewModel,
                    homeViewModel = homeViewModel,
                    packageBuyViewModel = packageBuyViewModel,
                    onFullscreenChange = setMenuOpen,
                    navigationGuard = navigationGuard,
                )
            }

            // Route patterns come from BundleDetailsRoutes, so the builder of these routes must
            // follow the same patterns.
            composable(
                route = BundleDetailsRoutes.bundleDetailsRoute,
            ) {
                DaltaLinBundleDetailsScreen(
                    navController = navController,
                    cinePlusViewModel = cinePlusViewModel,
                    packageBuyViewModel = packageBuyViewModel,
                    onFullscreenChange = setMenuOpen,
                    navigationGuard = navigationGuard,
                )
            }

            composable(
                route = BundleDetailsRoutes.groupBundleDetailsRoute,
            ) {
                DaltaLinGroupBundleDetailScreen(
                    navController = navController,
                    cinePlusViewModel = cinePlusViewModel,
                    packageBuyViewModel = packageBuyViewModel,
                    onFullscreenChange = setMenuOpen,
                    navigationGuard = navigationGuard,
                )
            }

            // Placeholders are in the same order as in buildDaltaLinViewMoreRoute. Values the
            // builder wrote as "-" decode to "" through the decode helpers above.
            composable(
                route = Screen.DaltaLinViewMore.route +
                    "/{parentContentId}" +
                    "/{title}" +
                    "/{mastheadLogo}" +
                    "/{layout}",
            ) {
                DaltaLinViewMoreScreen(
                    navController = navController,
                    cinePlusViewModel = cinePlusViewModel,
                    packageBuyViewModel = packageBuyViewModel,
                    onFullscreenChange = setMenuOpen,
                    navigationGuard = navigationGuard,
                    daltaLinBrowseByGenreViewModel = daltaLinBrowseByGenreViewModel,
                )
            }

            // Five placeholders in the order buildDaltaLinSpecialCategoriesViewMoreRoute writes
            // them. A path argument needs at least one character to match, which is why the
            // builder writes empty optional values as "-".
            composable(
                route = Screen.DaltaLinSpecialCategoriesViewMore.route +
                    "/{categoryId}" +
                    "/{title}" +
                    "/{mastheadLogo}" +
                    "/{tournamentGenre}" +
                    "/{layout}",
            ) {
                DaltaLinSpecialCategoriesViewMoreScreen(
                    navController = navController,
                    cinePlusViewModel = cinePlusViewModel,
                    packageBuyViewModel = packageBuyViewModel,
                    onFullscreenChange = setMenuOpen,
                    navigationGuard = navigationGuard,
                    daltaLinBrowseByGenreViewModel = daltaLinBrowseByGenreViewModel,
                )
            }

            // Register all shared screen composables
            addSharedScreenComposables(
                navigationActions,
                cinePlusViewModel,
                packageBuyViewModel,
                detailScreenViewModel,
                homeViewModel,
                setMenuOpen
            )

        }
    }
}

/**
 * Sets the full-screen flag, records where the user came from, starts the package view model with
 * the slug as code, then navigates.
 */
internal fun openPackageBuy(
    onFullscreenChange: (Boolean) -> Unit,
    viewModel: PackageBuyViewModel,
    navController: NavController,
    slug: String,
) {
    onFullscreenChange(true)
    // Read before navigate: after it, the current entry would be the package screen. With an empty
    // back stack the route recorded is "".
    viewModel.setCurrentRoute(navController.currentBackStackEntry?.destination?.route ?: "")
    viewModel.initialize(code = slug)
    navController.navigate(Screen.PackageBuy.route)
}

/**
 * Watches the player's dialog flags. On error code 402 it opens a confirmation dialog that offers
 * to buy the current provider's package. Any other code shows a long toast with the message, or
 * "Playback init failed" when the message is blank.
 */
@Composable
internal fun DaltaLinPlaybackInitErrorHandler(
    cinePlusViewModel: CinePlusViewModel,
    onBuyPackage: (String) -> Unit,
) {
    val showPlaybackInitError by cinePlusViewModel.dialogVisible.collectAsState()
    val playbackInitErrorMessage by cinePlusViewModel.playbackErrorMessage.collectAsState()
    val selectedMediaItem by cinePlusViewModel.mediaItem.collectAsState()
    val context = LocalContext.current

    // Holds the provider name captured when the 402 error arrived; it is what the confirm button
    // passes to onBuyPackage.
    var selectedDaltaLinPackageSlug by remember { mutableStateOf("") }

    var openPackageExpiredDialog by remember { mutableStateOf(false) }



    // Keyed on both values, so it reruns when either one changes. A null message returns early
    // without hideDialog, leaving the flag set until a message arrives.
    LaunchedEffect(showPlaybackInitError, playbackInitErrorMessage) {
        if (showPlaybackInitError) {
            val message = playbackInitErrorMessage ?: return@LaunchedEffect
            if (message.errorCode == 402) {
                val provider = selectedMediaItem?.provider
                // Empty when there is no selected media item or it has no provider.
                selectedDaltaLinPackageSlug = provider?.name ?: ""
                openPackageExpiredDialog = true
            } else {
                Toast.makeText(
                    context,
                    message.errorMessage.ifBlank { "Playback init failed" },
                    Toast.LENGTH_LONG
                ).show()
            }

            // Runs after both branches, so each error is handled once per time dialogVisible turns
            // true.
            cinePlusViewModel.hideDialog()
        }
    }
    // Driven by local state, which stays true after the view model's dialog flag is cleared, until
    // the user confirms or dismisses.
    if (openPackageExpiredDialog) {
        ConfirmationDialog(
            modifier = Modifier.fillMaxWidth().padding(start = sws(20), end = sws(20), bottom = sws(20)),
            onDismiss = { openPackageExpiredDialog = false },
            title = "Haven\u2019t Subscribed Yet?",
            message = "This content is available only for subscribed users. Kindly activate or renew the package." ,
            onConfirm = {
                onBuyPackage(selectedDaltaLinPackageSlug)
                openPackageExpiredDialog = false
            }
        )
    }
}
