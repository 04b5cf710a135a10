/*
 * Carries a bundle's masthead data between screens as navigation route segments. The data class
 * builds a route for one of two destinations, encoding each field as a path segment.
 * argsFromBackStackEntry reads those segments back by placeholder name and rebuilds the same data
 * class. argsFromContentDetails fills the class from an ItemDomain, so a caller maps the content,
 * builds a route and navigates, and the destination decodes it again.
 */
package np.com.geniussystems.android.stb.nettvprime.navigation

import android.net.Uri
import androidx.navigation.NavBackStackEntry
import domain.ItemDomain
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen

// ------------------------------
// Masthead Args for navigation
// ------------------------------
data class DaltaLinBundleMastheadArgs(
    val contentId: String,
    val mastheadLogoUrl: String,
    val mastheadBackgroundImage: String,
    val mastheadTitle: String,
    val mastheadGenre: String,
    val mastheadLanguage: String,
    val mastheadDescription: String,
    val mastheadRated: String,
    val mastheadReleaseYear: String
) {
    /**
     * Segment order must match the destination's placeholders, which argsFromBackStackEntry reads
     * by name. contentId skips the "-" placeholder, so an empty one leaves an
     * empty segment.
     */
    fun buildDaltaLinGroupBundleRoute(): String {
        // For contentId "42", an empty title and the year "2020", the result is the base route,
        // then "/42", then the encoded logo and background segments, then "/-" for the title, the
        // remaining fields, and finally "/2020".
        return Screen.DaltaLinGroupBundleDetails.route +
                "/${Uri.encode(contentId)}" +
                "/${encodeRouteArg(mastheadLogoUrl)}" +
                "/${encodeRouteArg(mastheadBackgroundImage)}" +
                "/${encodeRouteArg(mastheadTitle)}" +
                "/${encodeRouteArg(mastheadGenre)}" +
                "/${encodeRouteArg(mastheadLanguage)}" +
                "/${encodeRouteArg(mastheadDescription)}" +
                "/${encodeRouteArg(mastheadRated)}" +
                "/${encodeRouteArg(mastheadReleaseYear)}"
    }
    /**
     * Same segments and order as buildDaltaLinGroupBundleRoute; only the base route differs.
     */
    fun buildDaltaLinBundleRoute(): String = Screen.DaltaLinBundleDetails.route +
            "/${Uri.encode(contentId)}" +
            "/${encodeRouteArg(mastheadLogoUrl)}" +
            "/${encodeRouteArg(mastheadBackgroundImage)}" +
            "/${encodeRouteArg(mastheadTitle)}" +
            "/${encodeRouteArg(mastheadGenre)}" +
            "/${encodeRouteArg(mastheadLanguage)}" +
            "/${encodeRouteArg(mastheadDescription)}" +
            "/${encodeRouteArg(mastheadRated)}" +
            "/${encodeRouteArg(mastheadReleaseYear)}"


}

// Empty values travel as "-" so that no route segment is left empty
private fun encodeRouteArg(value: String): String {
    // For example, "" becomes "-", while "Drama" passes through to encoding unchanged.
    val safe = value.ifEmpty { "-" }
    // Uri.encode escapes "/", spaces and "&" (for example "/" becomes "%2F"), so a URL or free
    // text stays inside a single route segment. It leaves "-" as it is.
    return Uri.encode(safe)
}

/**
 * Reverses encodeRouteArg: percent escapes are decoded, and a lone "-" is mapped back to "".
 */
private fun decodeRouteArg(value: String): String {
    val decoded = Uri.decode(value)
    // A field whose real value is exactly "-" therefore arrives as "", the same as an empty field.
    return if (decoded == "-") "" else decoded
}

/**
 * A missing argument falls back to "", so every field is non-null. Only the eight masthead
 * fields turn "-" back into "".
 */
fun NavBackStackEntry.argsFromBackStackEntry(): DaltaLinBundleMastheadArgs {
    // contentId is only percent-decoded and not passed through decodeRouteArg, so a "-" in it is
    // kept as is.
    val contentId = Uri.decode(arguments?.getString("contentId").orEmpty())
    // The logo is read from the placeholder named "mastheadLogo" and the background from
    // "mastheadBackground", not from the field names, so these keys must match the destination's
    // route placeholders.
    val mastheadLogoUrl = decodeRouteArg(arguments?.getString("mastheadLogo").orEmpty())

    val mastheadBackgroundImage = decodeRouteArg(arguments?.getString("mastheadBackground").orEmpty())
    val mastheadTitle = decodeRouteArg(arguments?.getString("mastheadTitle").orEmpty())
    val mastheadGenre = decodeRouteArg(arguments?.getString("mastheadGenre").orEmpty())
    val mastheadLanguage = decodeRouteArg(arguments?.getString("mastheadLanguage").orEmpty())
    val mastheadDescription = decodeRouteArg(arguments?.getString("mastheadDescription").orEmpty())
    val mastheadRated = decodeRouteArg(arguments?.getString("mastheadRated").orEmpty())
    val mastheadReleaseYear = decodeRouteArg(arguments?.getString("mastheadReleaseYear").orEmpty())

    return DaltaLinBundleMastheadArgs(
        contentId = contentId,
        mastheadLogoUrl = mastheadLogoUrl,
        mastheadBackgroundImage = mastheadBackgroundImage,
        mastheadTitle = mastheadTitle,
        mastheadGenre = mastheadGenre,
        mastheadLanguage = mastheadLanguage,
        mastheadDescription = mastheadDescription,
        mastheadRated = mastheadRated,
        mastheadReleaseYear = mastheadReleaseYear
    )
}

// ------------------------------
// Navigation helpers
// ------------------------------

fun ItemDomain.argsFromContentDetails(
    contentId: String,
    shelfLogoUrl: String?
): DaltaLinBundleMastheadArgs {
    // The shelf logo is used when it has any non-blank text, otherwise the item's masthead logo,
    // otherwise "". For example, a shelf logo of "  " falls back to images?.mastheadLogo.
    val logoUrl = shelfLogoUrl
        ?.takeIf { it.isNotBlank() }
        ?: images?.mastheadLogo
        .orEmpty()

    // Genres and languages are joined with the default ", " separator, so ["Drama", "Comedy"]
    // becomes "Drama, Comedy". A null or empty list gives "", which travels as "-" in the route.
    return DaltaLinBundleMastheadArgs(
        contentId = contentId,
        mastheadLogoUrl = logoUrl,
        mastheadBackgroundImage = images?.backgroundImage.orEmpty(),
        mastheadTitle = name.orEmpty(),
        mastheadGenre = genres?.joinToString().orEmpty(),
        mastheadLanguage = languages?.joinToString().orEmpty(),
        mastheadDescription = description.orEmpty(),
        mastheadRated = rated?.name.orEmpty(),
        mastheadReleaseYear = releaseYear?.toString().orEmpty()
    )
}
