/*
 * Converts network models for DaltaLin categories, items and images, plus sports watch history,
 * into the domain types the app displays. A category maps each child through toItemModel, which
 * recurses into nested children and maps provider, rating, images and trailers on the way. Loosely
 * typed fields such as release dates, trailer ids and languages pass through private helpers that
 * turn unusable values into null. A watch history list becomes a single synthetic category whose
 * children are flagged as continue-watching items, and none of the functions share state.
 */
package app.daltalin.mapping

import domain.CategoryDomain
import domain.ContentImagesDomain
import domain.GenreFilterDomain
import domain.ItemDomain
import domain.LogoDomain
import domain.ProviderDomain
import domain.ProviderInfo
import domain.RatedDomain
import domain.TrailerDomain
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.SportsWatchHistoryModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Provider
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Rated
import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinContentCategory
import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinContentImage
import np.com.geniussystems.android.stb.networkcall.data.model.daltalin.DaltaLinContentItem

fun DaltaLinContentCategory.toCategoryModel(): CategoryDomain {
    // A null childrens list becomes an empty list here, while toItemModel keeps a null childrens
    // list as null.
    val children = childrens.orEmpty().map { it.toItemModel() }
    return CategoryDomain(
        id = id,
        contentId = contentId,
        name = name,
        slug = slug,
        description = description,
        priority = priority,
        type = type,
        hasChildrens = hasChildrens,
        hasEpisodes = hasEpisodes,
        rated = rated.toRatingModel(),
        popularity = popularity,
        releaseDate = releaseDate.asNonBlankString(),
        genres = genres,
        objectType = objectType,
        objectSubType = objectSubType,
        isLive = isLive,
        childrensCount = childrensCount,
        childrens = children,
        layout = layout,
        image = image,
        genreFilter = genreFilter?.map {
            // Each genre filter entry is copied field by field, and a null genreFilter stays null
            // instead of becoming empty.
            GenreFilterDomain(
                genre = it.genre,
                displayName = it.displayName,
                count = it.count
            )
        },
        trailers = trailers?.map { trailer -> TrailerDomain(id = trailer.id.asIntOrNull()) },
        isSpecialCategory = false
    )
}

fun DaltaLinContentImage.toImageModel(): ContentImagesDomain = ContentImagesDomain(
    processedPosterImg = processedPosterImg,
    processedHorizontalImg = processedHorizontalImg,
    verticalPosterImg = verticalPosterImg,
    horizontalPosterImg = horizontalPosterImg,
    mastheadLogo = mastheadLogo,
    squarePosterImg = squarePosterImg,
    backgroundImage = backgroundImage
)

/**
 * Recursive through childrens, so a nested tree of items maps to an equally deep tree of
 * ItemDomain.
 */
fun DaltaLinContentItem.toItemModel(): ItemDomain = ItemDomain(
    id = id,
    contentId = contentId,
    name = name,
    assetName = assetName,
    slug = slug,
    description = description,
    priority = priority,
    type = type,
    hasChildrens = hasChildrens,
    rated = rated.toRatingModel(),
    popularity = popularity,
    releaseDate = releaseDate.asNonBlankString(),
    duration = duration,
    genres = genres,
    releaseYear = releaseYear,
    languages = languages.extractLanguages(),
    objectType = objectType,
    objectSubType = objectSubType,
    isLive = isLive,
    childrensCount = childrensCount,
    childrens = childrens?.map { it.toItemModel() },
    provider = provider.toProviderModel(),
    images = images?.toImageModel(),
    trailers = trailers?.map { trailer -> TrailerDomain(id = trailer.id.asIntOrNull()) }
)

/**
 * Converts recent sports watch history items into a synthetic CategoryDomain
 * rendered as "Continue Watching".
 * Returns null if the list is empty.
 */
fun List<SportsWatchHistoryModel>.toContinueWatchingCategory(): CategoryDomain? {
    // An empty history yields no category at all, so callers get null instead of an empty row.
    if (isEmpty()) return null
    // Uses fixed id -1000 and slug "continue-watching"; childrensCount equals the list size, and
    // the row image is the screenshot of the last entry, or null if it has none.
    return CategoryDomain(
        id = -1000,
        contentId = "continue-watching",
        name = "Continue Watching",
        slug = "continue-watching",
        description = "",
        priority = 0,
        type = null,
        hasChildrens = 1,
        hasEpisodes = false,
        rated = null,
        popularity = null,
        releaseDate = null,
        genres = listOf("Sports"),
        objectType = null,
        objectSubType = null,
        isLive = false,
        childrensCount = size,
        childrens = map { it.toWatchHistoryItem() },
        layout = "landscape",
        image = lastOrNull()?.screenshot,
        genreFilter = null,
        trailers = null,
        isSpecialCategory = false
    )
}

/**
 * Numeric string ids parse directly, so "42" gives 42, while a non-numeric id such as "abc" falls
 * back to its string hash code. The one screenshot fills every poster slot and the banner becomes
 * the background.
 */
private fun SportsWatchHistoryModel.toWatchHistoryItem(): ItemDomain = ItemDomain(
    id = id.toIntOrNull() ?: id.hashCode(),
    contentId = parentId,
    name = name,
    assetName = null,
    slug = slug,
    description = description,
    priority = 1,
    type = type,
    hasChildrens = null,
    rated = rated?.let { RatedDomain(id = it.id, name = it.name) },
    popularity = null,
    releaseDate = null,
    duration = null,
    genres = genres,
    releaseYear = null,
    languages = null,
    objectType = "VIDEO",
    objectSubType = null,
    isLive = false,
    childrensCount = null,
    childrens = null,
    provider = provider.toProviderInfo(),
    images = ContentImagesDomain(
        processedPosterImg = screenshot,
        processedHorizontalImg = screenshot,
        verticalPosterImg = screenshot,
        horizontalPosterImg = screenshot,
        mastheadLogo = null,
        squarePosterImg = screenshot,
        backgroundImage = banner
    ),
    trailers = null,
    progressIndex = progressIndex,
    isContinueWatching = true
)

/**
 * Accepts plain strings or maps carrying a "language" key, so ["en", {language=ne}, " ", 5] gives
 * ["en", "ne"]. A result with no usable entries returns null instead of an empty list.
 */
private fun List<*>?.extractLanguages(): List<String>? {
    val languages = this ?: return null
    val parsed = languages.mapNotNull { language ->
        when (language) {
            is String -> language.takeIf { it.isNotBlank() }
            is Map<*, *> -> (language["language"] as? String)?.takeIf { it.isNotBlank() }
            else -> null
        }
    }
    return parsed.takeIf { it.isNotEmpty() }
}

private fun Provider?.toProviderModel(): ProviderDomain? {
    this ?: return null
    // Getter failures are caught; a blank or failing name, or a missing logo, drops the whole
    // provider to null.
    val providerName = runCatching { name }.getOrNull()?.takeIf { it.isNotBlank() } ?: return null
    val providerLogo = runCatching { logo }.getOrNull() ?: return null

    // A failing logo url becomes null, and a failing or null logo type falls back to an empty
    // string.
    return ProviderDomain(
        id = id,
        name = providerName,
        logo = LogoDomain(
            url = runCatching { providerLogo.url }.getOrNull(),
            width = providerLogo.width,
            height = providerLogo.height,
            type = runCatching { providerLogo.type }.getOrNull() ?: ""
        )
    )
}

private fun Rated?.toRatingModel(): RatedDomain? = this?.let {
    RatedDomain(
        id = it.id,
        name = it.name
    )
}

/**
 * Blank strings and "N/A" count as absent. Numbers become whole-number text, so 2021 gives "2021"
 * and 2021.7 gives "2021".
 */
private fun Any?.asNonBlankString(): String? = when (this) {
    null -> null
    "N/A" -> null
    is String -> takeIf { it.isNotBlank() && it != "N/A" }
    is Int -> toString()
    is Long -> toString()
    is Float -> toLong().toString()
    is Double -> toLong().toString()
    is Number -> toLong().toString()
    else -> toString().takeIf { it.isNotBlank() && it != "N/A" }
}

/**
 * Fractional values truncate toward zero, so 3.9 gives 3; strings must be plain integers, so "12"
 * gives 12 and "x" gives null.
 */
private fun Any?.asIntOrNull(): Int? = when (this) {
    null -> null
    is Int -> this
    is Long -> toInt()
    is Double -> toInt()
    is Float -> toInt()
    is Number -> toInt()
    is String -> toIntOrNull()
    else -> null
}

/**
 * Same rules as toProviderModel, except the logo type is always an empty string.
 */
private fun ProviderInfo?.toProviderInfo(): ProviderDomain? {
    this ?: return null

    val providerName = runCatching { name }.getOrNull()?.takeIf { it.isNotBlank() } ?: return null
    val providerLogoInfo = runCatching { logo }.getOrNull() ?: return null

    return ProviderDomain(
        id = id,
        name = providerName,
        logo = LogoDomain(
            url = runCatching { providerLogoInfo.url }.getOrNull(),
            width = providerLogoInfo.width,
            height = providerLogoInfo.height,
            type = ""
        )
    )
}
