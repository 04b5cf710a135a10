/*
 * Builds the app's single navigation host, which starts on the splash screen. One set of Hilt view
 * models is created at the root and handed to every destination. The splash destination reads the
 * launching activity's intent to find a content slug from either a deep link or a custom watch
 * action. After splash it moves to the main screen and, when a slug was found, loads that content,
 * selects it in CinePlusViewModel and opens the detail screen above main. A splash failure swaps
 * splash for the error screen, whose retry calls the view model; when retrySucceeded becomes true,
 * the root effect returns to splash and removes the error entry.
 */
package np.com.geniussystems.android.stb.nettvprime.navigation

import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navDeepLink
import domain.CinePlusItem
import errorscreen.ErrorScreen
import kotlinx.coroutines.launch
import app.daltalin.mapping.ContentMappers.providerToInfo
import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.mappedToCinePlusThumbnail
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.main.MainScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.splash.SplashScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.PackageBuyViewModel

@Composable
fun RootNavigationStack() {
    val navController: NavHostController = rememberNavController()
    // These are created outside the NavHost, so they belong to the enclosing ViewModelStoreOwner
    // rather than to any back-stack entry, and every destination below receives the same
    // instances.
    val cinePlusViewModel = hiltViewModel<CinePlusViewModel>()
    val homeViewModel = hiltViewModel<HomeViewModel>()
    val detailScreenViewModel = hiltViewModel<DetailScreenViewModel>()
    val packageBuyViewModel = hiltViewModel<PackageBuyViewModel>()
    val isRetrying = cinePlusViewModel.isRetrying.collectAsState()

    // Wraps the same controller, so routes in the shared graph navigate on the same back stack as
    // the routes registered here.
    val navigationHolder = NavigationHolder(navController)

    NavHost(navController, startDestination = Screen.Splash.route) {
        buildNavGraph(
            navigationHolder,
            cinePlusViewModel,
            packageBuyViewModel,
            detailScreenViewModel,
            homeViewModel,
            navController, isRetrying,
            this
        )
    }

    val retrySucceeded = cinePlusViewModel.retrySucceeded.collectAsState()
    // Keyed on the value, so the effect restarts only when retrySucceeded flips. Navigation happens
    // only on the change to true.
    LaunchedEffect(retrySucceeded.value) {
        if (retrySucceeded.value) {
            // Removing Error inclusively leaves Splash in its place, so pressing back after a
            // successful retry cannot return to the error screen.
            navController.navigate(Screen.Splash.route) { popUpTo(Screen.Error.route) { inclusive = true } }
        }
    }
}

/**
 * The builder is passed twice: notSharedNavigation is the receiver itself, passed as `this`.
 * Splash, Main and Error are registered first, and the shared routes are added after them.
 */
private fun NavGraphBuilder.buildNavGraph(
    navigationHolder: NavigationHolder,
    cinePlusViewModel: CinePlusViewModel,
    packageBuyViewModel: PackageBuyViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    homeViewModel: HomeViewModel,
    navController: NavController,
    isRetrying: State<Boolean>,
    notSharedNavigation: NavGraphBuilder
) {
    // Splash is the start destination and also the target of both deep links, so a link or watch
    // intent always passes through splash before any content is opened.
    notSharedNavigation.composable(
        Screen.Splash.route, deepLinks = listOf(
            navDeepLink {
                uriPattern = "intent://media.example/program"
                action = Intent.ACTION_VIEW
            },
            navDeepLink {
                action = "np.iptv.nettvprime.intent.action.WATCH"
            },
        )
    ) {
        // This requires the composition's context to be a ComponentActivity, and it reads that
        // activity's current intent.
        val owner = LocalContext.current as ComponentActivity
        val intent = owner.intent
        var slug: String? = null
        var categoryName: String? = null

        when (intent.action) {
            Intent.ACTION_VIEW -> {
                val data = intent.data
                val pathSegment = data?.pathSegments
                // For a path such as /program/movie/abc, the segments are [program, movie, abc],
                // so the slug becomes "abc"; the middle segment is not used.
                if (pathSegment?.getOrNull(0) == "program") {
                    slug = pathSegment.getOrNull(2)
                    // Calling toString on a missing query parameter gives the text "null" rather
                    // than a null reference.
                    categoryName = intent.data?.getQueryParameter("categoryName").toString()
                }
            }

            "np.iptv.nettvprime.intent.action.WATCH" -> {
                // A missing extra becomes the text "null" here, which is why the check below
                // rejects both empty slugs and the literal "null".
                slug = intent.getStringExtra("slug").toString()
            }

            else -> {
            }
        }

        // Main replaces Splash first, so Main is the base of the back stack before any detail
        // screen is pushed.
        SplashScreen(onSplashComplete = {
            navController.navigate(Screen.Main.route) {
                popUpTo(Screen.Splash.route) { inclusive = true }
            }
            if (!slug.isNullOrEmpty() && slug != "null") {
                // The job runs in the detail view model's scope, so it keeps going after the
                // splash composable leaves composition.
                detailScreenViewModel.viewModelScope.launch {
                    cinePlusViewModel.setRecommendedLoading(true)
                    // In onComplete, singleOrNull picks the XLARGE 16:9 thumbnail only when
                    // exactly one exists. With none, or with several, the image URL is "" for
                    // setItemImageUrl and null in the item. The loading flag is cleared in both
                    // callbacks.
                    detailScreenViewModel.getContentById(
                        slug,
                        onComplete = { categoryDetailModel ->
                            val image =
                                categoryDetailModel?.thumbnails?.singleOrNull { it.type == ThumbnailType.XLARGE_16_9.value }
                            cinePlusViewModel.setItemImageUrl(
                                image?.url ?: ""
                            )
                            cinePlusViewModel.selectItem(
                                CinePlusItem(
                                    id = categoryDetailModel?.id.toString(),
                                    name = categoryDetailModel?.name,
                                    description = categoryDetailModel?.description,
                                    image = image?.url,
                                    priority = -999,
                                    slug = categoryDetailModel?.slug,
                                    type = categoryDetailModel?.type,
                                    thumbnails = categoryDetailModel?.thumbnails?.map {
                                        it.mappedToCinePlusThumbnail()
                                    },
                                    provider = categoryDetailModel?.provider?.let {
                                        providerToInfo(it)
                                    },
                                    releaseDate = null,
                                    0L,
                                    0,
                                    false,
                                    genres = categoryDetailModel?.genres ?: mutableListOf(),
                                )
                            )
                            cinePlusViewModel.setRecommendedLoading(false)
                        },
                        onError = { cinePlusViewModel.setRecommendedLoading(false) }
                    )
                    // Popping up to Main non-inclusively keeps Main under Detail, so the stack
                    // becomes Main then Detail and back returns to Main.
                    navController.navigate("${Screen.Detail.route}?categoryName=${Uri.encode(categoryName)}") {
                        popUpTo(Screen.Main.route) {
                            inclusive = false
                        }
                    }
                }
            }
        }, onSplashError = {
            navController.navigate(Screen.Error.route) {
                // Splash is removed without saving its state, so the error screen becomes the only
                // entry and a later return to splash starts it fresh.
                popUpTo(Screen.Splash.route) { inclusive = true; saveState = false }; launchSingleTop =
                false
            }
        }, cinePlusViewModel = cinePlusViewModel)
    }
    notSharedNavigation.composable(Screen.Main.route) {
        MainScreen(cinePlusViewModel = cinePlusViewModel)
    }
    notSharedNavigation.composable(Screen.Error.route) {
        // Shutdown finishes the activity, which closes the app's single navigation host.
        val context = LocalContext.current as ComponentActivity
        ErrorScreen(
            cinePlusViewModel = cinePlusViewModel,
            closeSession = { cinePlusViewModel.retry() },
            onShutdownClick = { context.finish() },
            isRetrying = isRetrying.value
        )
    }
    // The shared routes receive the same view model instances and the holder, so state selected on
    // splash, such as the deep-linked item, is visible to them.
    notSharedNavigation.sharedNavigationGraph(
        navigationHolder,
        cinePlusViewModel,
        packageBuyViewModel,
        detailScreenViewModel,
        homeViewModel
    )
}
