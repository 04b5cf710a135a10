/*
 * Supplies the composable content for the View More destination. It reads categoryType, categoryId
 * and type from the back stack arguments and draws ViewMoreScreen only when categoryType is
 * present. Back calls onStateChange(false) and pops to a tab chosen by type. A tapped item is
 * stored in the detail and CinePlus view models, with its image URL, before navigating to Detail.
 */
package np.com.geniussystems.android.stb.nettvprime.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.view_more.ViewMoreScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.ViewMoreScreenViewModel

class HomeViewMoreRouteBuilder(
    private val onStateChange: (Boolean) -> Unit,
    private val navController: NavHostController,
    private val detailScreenViewModel: DetailScreenViewModel,
    private val cinePlusViewModel: CinePlusViewModel,
    private val viewMoreViewModel: ViewMoreScreenViewModel
) {

    // View More screen content, reading its arguments from the back stack entry
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        val categoryType = backStackEntry.arguments?.getString("categoryType")
        val categoryId = backStackEntry.arguments?.getString("categoryId").toString()
        val type = backStackEntry.arguments?.getString("type")

        categoryType?.let { category ->
            val updatedType = type ?: ""
            // A missing categoryId reaches the screen as the text "null" through toString(), and a
            // missing type as an empty update string. On back, "movie" pops to Movies, "series" to
            // Shows, and anything else, null included, to Home. inclusive = false keeps that
            // destination. The image URL is empty unless exactly one XLARGE_16_9 thumbnail exists,
            // because singleOrNull yields null for zero or several.
            ViewMoreScreen(
                onBack = {
                    onStateChange(false)
                    navController.popBackStack(
                        when (type) {
                            "movie" -> Screen.Movies.route
                            "series" -> Screen.Shows.route
                            else -> Screen.Home.route
                        },
                        inclusive = false,
                        saveState = true
                    )
                },
                categoryTitle = category,
                categoryId = categoryId,
                onCategoryClick = { item ->
                    detailScreenViewModel.setCurrentItem(item)
                    val resourceItem =
                        item.thumbnails?.singleOrNull { it.type == ThumbnailType.XLARGE_16_9.value }
                    cinePlusViewModel.setItemImageUrl(resourceItem?.url.orEmpty())
                    cinePlusViewModel.selectItem(item)
                    prepareDetailNavigation(detailScreenViewModel, onStateChange)
                    navController.navigate("${Screen.Detail.route}?categoryName=${Uri.encode(category)}") {
                        // Keeps View More on the stack so back from Detail returns to it. The
                        // Detail route's categoryName carries the category title, not the tapped
                        // item.
                        popUpTo(Screen.ViewMore.route)
                    }
                },
                viewMoreViewModel,
                update = updatedType,
                cinePlusViewModel = cinePlusViewModel
            )
        }
    }
}
