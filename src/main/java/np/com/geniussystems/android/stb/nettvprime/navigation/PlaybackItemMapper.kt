/*
 * Turns an ItemDomain into the player's MediaItem. toMediaItem derives a show title and an episode
 * title, and keeps only the playlist entries that pass isPlayableVideo. It gives each entry a
 * poster through pickPosterUrl, falling back to the parent's first usable image. mapDrmInfo copies
 * the provider into a ProviderInfo. These functions keep no shared state.
 */
package np.com.geniussystems.android.stb.nettvprime.navigation

import domain.ContentImagesDomain
import domain.ItemDomain
import domain.LogoInfo
import domain.ProviderDomain
import domain.ProviderInfo
import np.com.geniussystems.android.stb.nettvprime.data.model.player.MediaItem
import np.com.geniussystems.android.stb.nettvprime.data.model.player.PlayListItem
import np.com.geniussystems.android.stb.nettvprime.data.model.player.PlaybackDisplayInfo
import np.com.geniussystems.android.stb.nettvprime.data.model.player.WatchHistorySource

/**
 * True when the item has a non-blank slug and its object type or type is VIDEO.
 */
fun ItemDomain.isPlayableVideo(): Boolean {
    val s = slug
    // A null or blank slug rejects the item whatever its type.
    if (s.isNullOrBlank()) return false
    // Either field matching in any case is enough. For example, objectType "Video" with a null
    // type returns true.
    return objectType.equals("VIDEO", ignoreCase = true) ||
        type.equals("VIDEO", ignoreCase = true)
}

private fun mapDrmInfo(provider: ProviderDomain?): ProviderInfo? {
    // No provider means a null ProviderInfo. Otherwise the logo's url and size are copied field by
    // field.
    if (provider == null) return null
    return ProviderInfo(
        id = provider.id,
        name = provider.name,
        logo = LogoInfo(
            url = provider.logo.url,
            width = provider.logo.width,
            height = provider.logo.height
        )
    )
}

/**
 * List order is the priority order: the horizontal poster is tried first and the square poster
 * last.
 */
private fun posterCandidates(images: ContentImagesDomain?): List<String?> = listOf(
    images?.horizontalPosterImg,
    images?.processedHorizontalImg,
    images?.backgroundImage,
    images?.processedPosterImg,
    images?.verticalPosterImg,
    images?.squarePosterImg
)

/**
 * Returns the first candidate that is neither null nor blank. If none qualifies it returns the
 * fallback, or "" when the fallback is null.
 */
private fun pickPosterUrl(item: ItemDomain, fallback: String?): String =
    posterCandidates(item.images).firstOrNull { !it.isNullOrBlank() }
        ?: fallback.orEmpty()

/**
 * Maps this item and the playable entries of [playlistItems] to a [MediaItem].
 */
fun ItemDomain.toMediaItem(playlistItems: List<ItemDomain>): MediaItem {
    val slugStr = slug.orEmpty()
    // A non-blank assetName wins. Otherwise name is used, or "" if name is null.
    val showTitle = assetName?.takeIf { it.isNotBlank() } ?: name.orEmpty()
    // With assetName "Show" and name "S1 E2", episodeTitle is "S1 E2". With name "show", it equals
    // the title ignoring case, so episodeTitle is null.
    val seasonEp = name?.takeIf { it.isNotBlank() && !it.equals(showTitle, ignoreCase = true) }
    val displayInfo = PlaybackDisplayInfo(
        mainTitle = showTitle,
        episodeTitle = seasonEp
    )
    // Taken from the parent's images so that entries without usable images still get a thumbnail.
    // It is null when the parent has no images.
    val fallbackPoster = images?.let { posterCandidates(it).firstOrNull { url -> !url.isNullOrBlank() } }

    // Entries that are not playable are dropped and the order is kept, so the playlist can be
    // shorter than playlistItems.
    val playlist = playlistItems
        .filter { it.isPlayableVideo() }
        .map { entry ->
            val epName = entry.name.orEmpty()
            // A blank entry name gives no episode title. The main title is always the parent's
            // show title.
            val epBubble = if (epName.isNotBlank()) epName else null
            val epDisplay = PlaybackDisplayInfo(
                mainTitle = showTitle,
                episodeTitle = epBubble?.takeIf { !it.equals(showTitle, ignoreCase = true) }
            )
            // mediaTitle keeps the raw name, even "", while the episode title in displayInfo may
            // be null.
            PlayListItem(
                id = entry.id,
                mediaTitle = epName,
                mediaInfo = entry.description.orEmpty(),
                mediaThumbnail = pickPosterUrl(entry, fallbackPoster),
                slug = entry.slug.orEmpty(),
                displayInfo = epDisplay
            )
        }

    // thumbnailImage skips only nulls, so a blank URL is kept, unlike pickPosterUrl. A null isLive
    // counts as "vod". childrenEpisodeIndex for slug "abc" is "[abc]".
    return MediaItem(
        id = id,
        parentTitle = showTitle,
        parentSlug = slugStr,
        slug = slugStr,
        title = name.orEmpty(),
        description = description.orEmpty(),
        thumbnailImage = images?.horizontalPosterImg ?: images?.backgroundImage ?: images?.processedHorizontalImg
            ?: images?.verticalPosterImg ?: "",
        provider = mapDrmInfo(provider),
        bannerImage = images?.backgroundImage.orEmpty(),
        playlist = playlist,
        type = if (isLive == true) "live" else "vod",
        isLive = isLive == true,
        childrenEpisodeIndex = listOf(slugStr).toString(),
        genres = genres,
        rated = null,
        watchHistorySource = WatchHistorySource.SPORTS,
        displayInfo = displayInfo
    )
}
