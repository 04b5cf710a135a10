/*
 * Holds the two route patterns for the bundle-details destinations. Both use the same nine path
 * placeholders and differ only in the base route.
 */
package np.com.geniussystems.android.stb.nettvprime.navigation

import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen

/**
 * Route patterns for the DaltaLin bundle-details screens.
 */
object BundleDetailsRoutes {

    /**
     * Each {name} placeholder is a path argument read by that name. Its position fixes where the
     * value must sit in a concrete route.
     */
    val bundleDetailsRoute =
        "${Screen.DaltaLinBundleDetails.route}/{contentId}/{mastheadLogo}/{mastheadBackground}/{mastheadTitle}/{mastheadGenre}/{mastheadLanguage}/{mastheadDescription}/{mastheadRated}/{mastheadReleaseYear}"

    val groupBundleDetailsRoute =
        "${Screen.DaltaLinGroupBundleDetails.route}/{contentId}/{mastheadLogo}/{mastheadBackground}/{mastheadTitle}/{mastheadGenre}/{mastheadLanguage}/{mastheadDescription}/{mastheadRated}/{mastheadReleaseYear}"
}
