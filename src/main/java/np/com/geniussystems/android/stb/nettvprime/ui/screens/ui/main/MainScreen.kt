/*
 * Builds the main TV screen: a navigation drawer whose selected item picks what fills the content
 * area, plus composables that draw the featured poster or trailer background. DrawerViewModel
 * state drives the drawer width, its open or closed value, the selected item, and a pending item
 * recorded after each content pass, which gates the Movies and Shows fetches. CinePlusViewModel
 * supplies subscriber data, the focus requester, loading state, the poster URL and trailers.
 * Subscriber data is copied into SubscriberViewModel before the player is launched. Back presses
 * from the drawer and from each content screen all go through onDrawerItemClick, which closes the
 * menu, returns to Home or finishes the activity.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.main

import android.content.Context
import android.content.res.Resources
import androidx.activity.ComponentActivity
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.tv.material3.DrawerState
import androidx.tv.material3.DrawerValue
import androidx.tv.material3.NavigationDrawer
import coil.compose.AsyncImage
import header.DrawerHeader
import np.com.geniussystems.android.stb.nettvprime.data.model.drawer.DrawerItemEnum
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.navigation.HomeNavigationStack
import np.com.geniussystems.android.stb.nettvprime.ui.components.RadialGradientOverlay
import np.com.geniussystems.android.stb.nettvprime.ui.components.CircularLoadingIndicator
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.drawer.DrawerMenu
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home.FeaturedVideo
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.subscriber_details.SubscriberDetailsScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DrawerViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.MoviesViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.ShowsViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.SubscriberViewModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Trailer
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriptionInfoModel
import np.com.geniussystems.android.stb.player_compose.player.config.DrmConfig
import np.com.geniussystems.android.stb.player_compose.player.constants.DrmProtectionScheme
import np.com.geniussystems.android.stb.player_compose.player.model.MediaDrmConfiguration
import resources.Drawables
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

@Composable
fun MainScreen(
    cinePlusViewModel: CinePlusViewModel,
    drawerViewModel: DrawerViewModel = hiltViewModel(),
    homeViewModel: HomeViewModel = hiltViewModel(),
    subscriberViewModel: SubscriberViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // Each flow is collected as Compose State, so any emission recomposes the parts of this
    // function that read it.
    val subscriberDetail = cinePlusViewModel.getSubscriberDetail().collectAsState()
    val subscriptionInfo = cinePlusViewModel.getSubscriptionInfo().collectAsState()
    val focusRequester = cinePlusViewModel.getFocusRequester().collectAsState()
    val drawerCollapsedState = drawerViewModel.getDrawerVisibleFlow().collectAsState()
    val selectedIndex = drawerViewModel.getSelectedIndexFlow().collectAsState()
    val selectedItem = drawerViewModel.getSelectedItemFlow().collectAsState()
    val pendingItem = drawerViewModel.getPendingItemFlow().collectAsState()
    // The Movies and Shows view models are obtained here so that the drawer content branches below
    // can trigger their fetches.
    val moviesViewModel = hiltViewModel<MoviesViewModel>()
    val tvShowsViewModel = hiltViewModel<ShowsViewModel>()
    val isRecommendedLoading = cinePlusViewModel.isRecommendedLoading().collectAsState()

    // This effect is keyed on the subscriber detail value, so it restarts whenever that value
    // changes. It skips null, and it stores the detail in SubscriberViewModel before launchPlayer
    // runs with the composition's context.
    LaunchedEffect(subscriberDetail.getSubscriberDetail()) {
        subscriberDetail.getSubscriberDetail()?.let {
            subscriberViewModel.setDetail(it)
            cinePlusViewModel.launchPlayer(context)
        }
    }
    // Subscription info follows the same pattern; a null value leaves SubscriberViewModel
    // untouched.
    LaunchedEffect(subscriptionInfo.getSubscriptionInfo()) {
        subscriptionInfo.getSubscriptionInfo()?.let {
            subscriberViewModel.setSubscriptionInfo(it)
        }
    }

    // Multiplying dp by the system density gives pixels, which Offset and the gradient radius
    // expect; for example, 960dp at density 2.0 gives 1920f.
    val screenWidth = Resources.getSystem().displayMetrics.density * LocalConfiguration.current.screenWidthDp
    val screenHeight = Resources.getSystem().displayMetrics.density * LocalConfiguration.current.screenHeightDp

    // The background gradient is centred three quarters of the way across the top edge. Its radius
    // is 1.2 × screen height minus 190 px, so a 1080 px tall screen gives 1296 − 190 = 1106 px.
    // Both colour stops are black.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    colors = listOf(Color.Black, Color.Black),
                    center = Offset(screenWidth * 0.75f, 0f),
                    radius = screenHeight * 1.2f - 190f
                )
            )
    ) {
        // While recommended content is loading, only a centred spinner is shown; the drawer and
        // the content screens are built once loading reports false.
        if (!isRecommendedLoading.value) {
            // The drawer width is 0 when the drawer-visible flow reports collapsed, 80 when the
            // menu open state is true, and 180 otherwise, with changes animated by
            // animateDpAsState. Collapsed takes priority over the menu state. A true menu open
            // state also gives DrawerValue.Closed and disables DrawerMenu.
            NavigationDrawer(
                drawerContent = {
                    val drawerWidth = if (drawerCollapsedState.isDrawerCollapsed()) 0.swdp else if (drawerViewModel.getMenuOpenState().value) 80.swdp else 180.swdp
                    val animatedDrawerWidth = animateDpAsState(targetValue = drawerWidth, label = "NavigationDrawerItem width")

                    Column(modifier = Modifier
                        .width(animatedDrawerWidth.value)
                        .fillMaxWidth()
                        .selectableGroup()
                        .background(Color.Transparent)) {

                        // The header receives the negation of the menu open state, the same flag
                        // that disables DrawerMenu and closes the drawer below.
                        DrawerHeader(!drawerViewModel.getMenuOpenState().value)

                        // remember, keyed on the view model, the State holder and the context,
                        // keeps one listener across recompositions. Because the listener reads
                        // selectedItem.value on each key press, selection changes need no new
                        // listener.
                        val backKeyListener = remember(drawerViewModel, selectedItem, context) {
                            DrawerBackKeyListener(drawerViewModel, context, selectedItem)
                        }
                        // Clicking a drawer item first resets HomeViewModel's selected indices to
                        // (-1, -1), then hands the item and its index to
                        // DrawerViewModel.selectItem. Back keys go through the listener attached
                        // with onKeyEvent.
                        DrawerMenu(
                            modifier = Modifier
                                .onKeyEvent(backKeyListener)
                                .fillMaxWidth()
                                .padding(start = 20.swdp, top = 36.shdp),
                            onItemClick = { index, menu ->
                                homeViewModel.setSelectedIndex(-1, -1)
                                drawerViewModel.selectItem(menu, index)
                            },
                            enabled = !drawerViewModel.getMenuOpenState().value,
                            selectedIndex = selectedIndex.getSelectedIndex(),
                            drawerViewModel = drawerViewModel
                        )
                    }
                },
                modifier = Modifier
                    .background(Color.Transparent)
                    .focusGroup()
                    .focusRequester(focusRequester.value),
                drawerState = DrawerState(if (drawerViewModel.getMenuOpenState().value) DrawerValue.Closed else DrawerValue.Open),
                content = {
                    when (selectedItem.getSelectedItem()) {
                        // Each branch below chooses what fills the content area for the selected
                        // item. All but PROFILE host HomeNavigationStack with a different start
                        // destination. Each stack's setMenuOpen callback writes straight into
                        // DrawerViewModel's menu open state.
                        DrawerItemEnum.HOME -> {
                            Box(modifier = Modifier) {
                                // These calls run during composition, so they repeat on every
                                // recomposition of this branch while the menu is closed: selection
                                // indices are cleared and focus is marked as belonging to the
                                // navigation drawer.
                                if(!drawerViewModel.getMenuOpenState().value) {
                                    homeViewModel.clearSelectedIndices()
                                    homeViewModel.setFocusedItem(FocusableItem.NAVIGATION_DRAWER)
                                }
                                // Back from inside the Home stack uses the shared back rule; with
                                // the menu closed and HOME selected, that finishes the activity.
                                HomeNavigationStack(
                                    setMenuOpen = { isOpen -> drawerViewModel.getMenuOpenState().value = isOpen },
                                    cinePlusViewModel = cinePlusViewModel,
                                    homeViewModel = homeViewModel,
                                    startDestination = Screen.Home.route,
                                    onBackPressed = { onDrawerItemClick(drawerViewModel, selectedItem.getSelectedItem(), context) }
                                )
                            }

                        }

                        DrawerItemEnum.MOVIES -> {
                            Box(modifier = Modifier) {
                                if(!drawerViewModel.getMenuOpenState().value) {
                                    homeViewModel.clearSelectedIndices()
                                    homeViewModel.setFocusedItem(FocusableItem.NAVIGATION_DRAWER)
                                    // The fetch runs only when the selected item differs from
                                    // pendingItem. The content lambda passes the selected item to
                                    // setPendingItem after this when, so the comparison is made
                                    // before this pass's item is recorded.
                                    if (selectedItem.getSelectedItem() != pendingItem.getCurrentItem()) {
                                        moviesViewModel.fetchMoviesData()
                                    }
                                } else {
                                    // With the menu open, focus is marked for the featured buttons
                                    // instead of the drawer, and no fetch is attempted.
                                    homeViewModel.setFocusedItem(FocusableItem.FEATURED_BUTTONS)
                                }
                                HomeNavigationStack(
                                    setMenuOpen = { isOpen -> drawerViewModel.getMenuOpenState().value = isOpen },
                                    cinePlusViewModel = cinePlusViewModel,
                                    homeViewModel = homeViewModel,
                                    startDestination = Screen.Movies.route,
                                    onBackPressed = { onDrawerItemClick(drawerViewModel, selectedItem.getSelectedItem(), context) }
                                )
                            }
                        }

                        DrawerItemEnum.SHOWS -> {
                            Box(modifier = Modifier) {
                                if(!drawerViewModel.getMenuOpenState().value) {
                                    homeViewModel.clearSelectedIndices()
                                    homeViewModel.setFocusedItem(FocusableItem.NAVIGATION_DRAWER)
                                    // Shows use the same gate as MOVIES: they are fetched only
                                    // when the selected item differs from pendingItem.
                                    if (selectedItem.getSelectedItem() != pendingItem.getCurrentItem()) {
                                        tvShowsViewModel.fetchShowsData()
                                    }
                                } else {
                                    // As in MOVIES, an open menu moves the focus marker to the
                                    // featured buttons and skips the fetch.
                                    homeViewModel.setFocusedItem(FocusableItem.FEATURED_BUTTONS)
                                }
                                HomeNavigationStack(
                                    setMenuOpen = { isOpen -> drawerViewModel.getMenuOpenState().value = isOpen },
                                    cinePlusViewModel = cinePlusViewModel,
                                    homeViewModel = homeViewModel,
                                    startDestination = Screen.Shows.route,
                                    onBackPressed = { onDrawerItemClick(drawerViewModel, selectedItem.getSelectedItem(), context) }
                                )
                            }
                        }

                        DrawerItemEnum.SEARCH -> {
                            Box(modifier = Modifier) {
                                // Search does not clear selected indices; it only marks drawer
                                // focus while the menu is closed.
                                if(!drawerViewModel.getMenuOpenState().value)
                                    homeViewModel.setFocusedItem(FocusableItem.NAVIGATION_DRAWER)
                                // The player is paused and a static poster is drawn under the
                                // search stack. Because the passed URL is empty, the poster uses
                                // the view model's poster URL. The gradient overlay is added
                                // because isFeaturedImageBg is false.
                                cinePlusViewModel.pausePlayer()
                                FeaturedImage(cinePlusViewModel, "", false)
                                // Unlike the other stacks, Search passes a no-op onBackPressed, so
                                // this callback never reaches onDrawerItemClick.
                                HomeNavigationStack(
                                    setMenuOpen = { isOpen -> drawerViewModel.getMenuOpenState().value = isOpen },
                                    cinePlusViewModel = cinePlusViewModel,
                                    homeViewModel = homeViewModel,
                                    startDestination = Screen.Search.route,
                                    onBackPressed = { }
                                )
                            }
                        }

                        DrawerItemEnum.MY_LIST -> {
                            Box(modifier = Modifier) {
                                // My List unmutes and pauses the player on every composition of
                                // this branch; the selected page is reset to 0 only while the menu
                                // is closed.
                                cinePlusViewModel.setMuted(false)
                                if (!drawerViewModel.getMenuOpenState().value) {
                                    cinePlusViewModel.setSelectedPage(0)
                                }
                                cinePlusViewModel.pausePlayer()
                                HomeNavigationStack(
                                    setMenuOpen = { isOpen -> drawerViewModel.getMenuOpenState().value = isOpen },
                                    cinePlusViewModel = cinePlusViewModel,
                                    homeViewModel = homeViewModel,
                                    startDestination = Screen.MyList.route,
                                    onBackPressed = { onDrawerItemClick(drawerViewModel, selectedItem.getSelectedItem(), context) }
                                )
                            }
                        }

                        // DALTALIN behaves like HOME while the menu is closed; with the menu open,
                        // focus is marked for the category list.
                        DrawerItemEnum.DALTALIN -> {
                            Box(modifier = Modifier) {
                                if(!drawerViewModel.getMenuOpenState().value) {
                                    homeViewModel.clearSelectedIndices()
                                    homeViewModel.setFocusedItem(FocusableItem.NAVIGATION_DRAWER)
                                }else{
                                    homeViewModel.setFocusedItem(FocusableItem.CATEGORY_LIST)
                                }
                                HomeNavigationStack(
                                    setMenuOpen = { isOpen -> drawerViewModel.getMenuOpenState().value = isOpen },
                                    cinePlusViewModel = cinePlusViewModel,
                                    homeViewModel = homeViewModel,
                                    startDestination = Screen.DaltaLin.route,
                                    onBackPressed = { onDrawerItemClick(drawerViewModel, selectedItem.getSelectedItem(), context) }
                                )
                            }
                        }

                        DrawerItemEnum.PROFILE -> {
                            // PROFILE shows the subscriber details screen directly rather than a
                            // navigation stack; its back callback uses the same shared back rule.
                            SubscriberDetailsScreen(
                                backPressed = { onDrawerItemClick(drawerViewModel, selectedItem.getSelectedItem(), context) },
                                cinePlusViewModel = cinePlusViewModel
                            )
                        }
                    }
                    drawerViewModel.setPendingItem(selectedItem.getSelectedItem())
                }
            )
        } else{
            // matchParentSize sizes the loading box to the full-screen outer Box without affecting
            // how that Box is measured.
            Box(modifier = Modifier.matchParentSize(), contentAlignment = Alignment.Center) {
                CircularLoadingIndicator()
            }
        }
    }
}

/**
 * Draws a full-screen, cropped poster on black. An empty posterUrl falls back to the view model's
 * poster URL. The gradient overlay is drawn only when isFeaturedImageBg is false, which is what
 * the SEARCH branch passes.
 */
@Composable
fun FeaturedImage(viewModel: CinePlusViewModel, posterUrl: String = "", isFeaturedImageBg : Boolean = true) {
    val screenWidth = Resources.getSystem().displayMetrics.density * LocalConfiguration.current.screenWidthDp
    val screenHeight = Resources.getSystem().displayMetrics.density * LocalConfiguration.current.screenHeightDp
    val imageUrlState = viewModel.getItemImageUrl().collectAsState()
    // ifEmpty replaces only the empty string, so any non-empty caller URL is used instead of the
    // view model's URL.
    val imageUrl = posterUrl.ifEmpty { imageUrlState.getPosterUrl() }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        Box(
            modifier = Modifier
                .background(Color.Black.copy(alpha = 0.5f))
        ) {

            // The placeholder drawable is shown while loading, on a load error, and when the model
            // is null.
            AsyncImage(
                model = imageUrl,
                contentDescription = "Breaking Bad",
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(Drawables.placeholder),
                error = painterResource(Drawables.placeholder),
                fallback = painterResource(Drawables.placeholder),
                contentScale = ContentScale.Crop,
            )
        }
        if (!isFeaturedImageBg){
            RadialGradientOverlay(screenWidth, screenHeight)
        }
    }
}

/**
 * Works like FeaturedImage, but when the view model has trailers it crossfades between a trailer
 * player and the poster according to isTrailerPlaying. The gradient overlay is always drawn on
 * top.
 */
@Composable
fun FeaturedImageWithVideo(
    viewModel: CinePlusViewModel,
    previewPosterUrl: String = "",
    isTrailerPlaying: Boolean = false
) {
    val screenWidth = Resources.getSystem().displayMetrics.density * LocalConfiguration.current.screenWidthDp
    val screenHeight = Resources.getSystem().displayMetrics.density * LocalConfiguration.current.screenHeightDp
    val imageUrlState = viewModel.getItemImageUrl().collectAsState()
    val trailerList = viewModel.getTrailers().collectAsState()
    // The fallback matches FeaturedImage: a non-empty previewPosterUrl is used, otherwise the view
    // model's poster URL.
    val imageUrl = if (previewPosterUrl.isNotEmpty()) previewPosterUrl else imageUrlState.getPosterUrl()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        Box(
            modifier = Modifier
                .background(Color.Black.copy(alpha = 0.5f))
        ) {
            // A null or empty trailer list skips player setup entirely and shows only the poster.
            if (trailerList.getTrailers()?.isNotEmpty() == true) {
                // initializePlayer is called on each composition of this branch, before the first
                // trailer's URLs are read.
                viewModel.initializePlayer(LocalContext.current)
                val trailer: Trailer? = trailerList.getTrailers()?.firstOrNull()
                val trailerUrl: String? = trailer?.url
                // The DRM stream URL comes from the first trailer's first release; a missing link
                // in that chain or a blank URL becomes an empty string.
                val streamUrl = trailer?.optional?.releases?.firstOrNull()?.url
                    ?.takeIf { it.isNotBlank() } ?: ""
                // The crossfade animates over 600 ms whenever isTrailerPlaying changes.
                Crossfade(targetState = isTrailerPlaying, animationSpec = tween(600)) {
                    // On the playing side, video is drawn only if the first trailer has a
                    // non-empty url; otherwise that side of the crossfade draws nothing.
                    if (it) {
                        // show trailer
                        if (trailerUrl != null && trailerUrl.isNotEmpty()) {
                            // When a DRM token is present, it is used as the licence URL in a
                            // Widevine configuration stored on the shared DrmConfig object before
                            // FeaturedVideo receives it. With no token, DrmConfig is not updated
                            // here.
                            viewModel.getDrmTokenState().value?.let { licenseUrl ->
                                DrmConfig.setDrmConfig(
                                    MediaDrmConfiguration(
                                        streamUrl,
                                        licenseUrl,
                                        DrmProtectionScheme.WIDEVINE
                                    )
                                )
                            }
                            // FeaturedVideo is given the trailer's own url, while the DRM
                            // configuration carries the release stream URL derived above.
                            FeaturedVideo(
                                viewModel,
                                url = trailerUrl,
                                drmConfig = DrmConfig,
                            )
                        }
                    } else {
                        // show image
                        AsyncImage(
                            model = imageUrl,
                            contentDescription = "Breaking Bad",
                            modifier = Modifier.fillMaxSize(),
                            placeholder = painterResource(Drawables.placeholder),
                            error = painterResource(Drawables.placeholder),
                            fallback = painterResource(Drawables.placeholder),
                            contentScale = ContentScale.Crop
                        )
                    }
                }
            } else {
                // show image
                AsyncImage(
                    model = imageUrl,
                    contentDescription = "Breaking Bad",
                    modifier = Modifier.fillMaxSize(),
                    placeholder = painterResource(Drawables.placeholder),
                    error = painterResource(Drawables.placeholder),
                    fallback = painterResource(Drawables.placeholder),
                    contentScale = ContentScale.Crop
                )
            }
        }
        // The overlay is drawn last, so it sits above the poster or video in every case.
        RadialGradientOverlay(screenWidth, screenHeight)
    }
}

/**
 * Each of these helpers just returns State.value; calling one inside a composable subscribes that
 * composable to the state. getSelectedItem and getCurrentItem have identical bodies.
 */
private fun State<DrawerItemEnum>.getSelectedItem(): DrawerItemEnum = value

private fun State<List<Trailer>?>.getTrailers(): List<Trailer>? = value

private fun State<DrawerItemEnum>.getCurrentItem(): DrawerItemEnum = value

private fun State<Boolean>.isDrawerCollapsed(): Boolean = value

private fun State<SubscriberDetailModel?>.getSubscriberDetail(): SubscriberDetailModel? = value

private fun State<SubscriptionInfoModel?>.getSubscriptionInfo(): SubscriptionInfoModel? = value

private fun State<String>.getPosterUrl(): String = value

private fun State<Int>.getSelectedIndex() : Int = value

/**
 * Back handling: closes the open menu, leaves the app from Home, otherwise returns to Home.
 */
internal fun onDrawerItemClick(
    drawerViewModel: DrawerViewModel,
    drawerItemEnum: DrawerItemEnum,
    context: Context,
) {
    // The menu check comes first, so back closes an open menu before the selected item is
    // considered. For example, on HOME with the menu open, back toggles the menu; only a later
    // back, with the menu closed, finishes the activity.
    if (drawerViewModel.getMenuOpenState().value) {
        drawerViewModel.toggleMenu()
    } else if (drawerItemEnum == DrawerItemEnum.HOME) {
        (context as? ComponentActivity)?.finish()
    } else {
        // Any other item returns to HOME, passing 1 as its index. In the HOME case above, nothing
        // happens if the context is not a ComponentActivity.
        drawerViewModel.selectItem(DrawerItemEnum.HOME, 1)
    }
}
