/*
 * Defines a closed set of screen destinations, each a singleton object holding a fixed route
 * string. Because the class is sealed, all destinations are listed here, so a when over Screen can
 * be exhaustive without an else branch.
 */
package np.com.geniussystems.android.stb.nettvprime.data.model.screen

/**
 * The route is set once per object and cannot change; every route shown here is distinct.
 */
sealed class Screen(val route: String) {
    data object Main : Screen("main_screen")
    data object Splash: Screen("splash_screen")
    data object Home: Screen("home_screen")
    data object Search: Screen("search_screen")
    data object MyList: Screen("my_list")
    data object Shows: Screen("shows_screen")
    data object Movies: Screen("movies_screen")
    data object Player: Screen("player_screen")
    data object Detail : Screen("detail_screen")

    data object Error : Screen("error_screen")
    /**
     * Unlike most routes, this one has no "_screen" suffix, so code cannot assume that suffix when
     * it builds or parses routes.
     */
    data object ViewMore : Screen("view_more")

    // E-Payment flow
    data object PackageBuy : Screen("package_buy_screen")
    data object PackageBuySuccess : Screen("package_buy_success_screen")
    data object EPayment : Screen("ePayment_screen")

    data object SeasonEpisodes : Screen("season_episodes_screen")

    // DaltaLin Screens
    data object DaltaLin : Screen("daltalin_screen")
    data object DaltaLinGenre : Screen("daltalin_genre_screen")
    data object DaltaLinViewMore : Screen("daltalin_view_more_screen")
    data object DaltaLinContinueWatchingDetail : Screen("daltalin_continue_watching_detail_screen")
    data object DaltaLinGroupBundleDetails : Screen("daltalin_group_bundle_details_screen")
    data object DaltaLinBundleDetails : Screen("daltalin_bundle_details_screen")
    data object DaltaLinSpecialCategoriesViewMore : Screen("daltalin_special_categories_view_more")


}
