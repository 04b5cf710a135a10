package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

/**
 * Tells a group of bundles (a series of seasons, a tournament of events) from a single bundle by its
 * type or layout name. The plain "BUNDLE" is checked by the callers first.
 */
object BundleGroupMatcher {
    private val groupTypes = setOf("GROUP_BUNDLE", "BUNDLE_GROUP", "GROUP_OF_BUNDLES", "BUNDLE_OF_BUNDLES")

    /** Case-insensitive and trimmed; null or blank is no group. */
    fun isGroupBundle(type: String?): Boolean =
        type?.trim()?.uppercase()?.replace(' ', '_') in groupTypes
}
