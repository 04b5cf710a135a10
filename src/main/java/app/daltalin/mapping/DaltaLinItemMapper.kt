/*
 * Converts one network banner item into a domain banner and tidies loosely typed fields on the
 * way. mapItem is the public entry and hands off to toItem, which calls the private helpers for
 * images, languages, rating, provider and trailer ids. Each helper returns null rather than
 * throwing when its input is absent or unusable.
 */
package app.daltalin.mapping

import domain.BannerItemDomain
import domain.ContentImagesDomain
import domain.LogoDomain
import domain.ProviderDomain
import domain.RatedDomain
import domain.TrailerDomain

import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Provider
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Rated
import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinBannerItem
import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinContentImage

fun mapItem(item: DaltaLinBannerItem): BannerItemDomain = toItem(item)

private fun mapImages(image: DaltaLinContentImage): ContentImagesDomain = ContentImagesDomain(
    processedPosterImg = image.processedPosterImg,
    processedHorizontalImg = image.processedHorizontalImg,
    verticalPosterImg = image.verticalPosterImg,
    horizontalPosterImg = image.horizontalPosterImg,
    mastheadLogo = image.mastheadLogo,
    squarePosterImg = image.squarePosterImg,
    backgroundImage = image.backgroundImage
)

/**
 * Null images stay null. Each trailer id goes through toInteger, so an id it cannot read becomes a
 * null id instead of failing the whole item.
 */
private fun toItem(item: DaltaLinBannerItem): BannerItemDomain = BannerItemDomain(
    id = item.id,
    contentId = item.contentId,
    name = item.name,
    assetName = item.assetName,
    slug = item.slug,
    description = item.description,
    genres = item.genres,
    releaseYear = item.releaseYear,
    languages = filterLanguages(item.languages),
    rated = mapRated(item.rated),
    objectType = item.objectType,
    images = item.images?.let(::mapImages),
    provider = mapProvider(item.provider),
    trailers = item.trailers?.map { TrailerDomain(id = it.id.toInteger()) }
)

// Languages come either as plain strings or as maps holding a "language" entry.
private fun filterLanguages(languages: List<Any>?): List<String>? {
    // A null input stays null, which is distinct from a list that filters down to nothing.
    if (languages == null) return null

    // For example, ["en", " ", {language=ne}, 5] yields ["en", "ne"]. Blank strings, maps without
    // a string "language" entry, and other types are all dropped.
    val results = languages.mapNotNull { lang ->
        when (lang) {
            is String -> lang.takeIf { it.isNotBlank() }
            is Map<*, *> -> (lang["language"] as? String)?.takeIf { it.isNotBlank() }
            else -> null
        }
    }

    // An empty result is reported as null, so "no languages" always looks the same to callers.
    return results.takeIf { it.isNotEmpty() }
}

private fun mapProvider(provider: Provider?): ProviderDomain? {
    if (provider == null) return null
    // If reading the name throws, or the name is blank, the whole provider is dropped as null.
    val name = runCatching { provider.name }.getOrNull()?.takeIf { it.isNotBlank() } ?: return null
    // A missing logo, or one whose read throws, also drops the provider.
    val logo = runCatching { provider.logo }.getOrNull() ?: return null

    // If reading the logo url throws, the url becomes null. If reading the type throws or gives
    // null, the type becomes an empty string.
    return ProviderDomain(
        id = provider.id,
        name = name,
        logo = LogoDomain(
            url = runCatching { logo.url }.getOrNull(),
            width = logo.width,
            height = logo.height,
            type = runCatching { logo.type }.getOrNull().orEmpty()
        )
    )
}

private fun mapRated(rated: Rated?): RatedDomain? {
    if (rated == null) return null

    return RatedDomain(
        id = rated.id,
        name = rated.name
    )
}

/**
 * Numbers are truncated with toInt, so 3.9 becomes 3, and a Long outside Int range wraps. Strings
 * parse only integer text, so "12" becomes 12 and "12.0" becomes null.
 */
private fun Any?.toInteger(): Int? = when (this) {
    is Int -> this
    is Long -> this.toInt()
    is Double -> this.toInt()
    is Float -> this.toInt()
    is Number -> this.toInt()
    is String -> this.toIntOrNull()
    else -> null
}
