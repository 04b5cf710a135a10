/*
 * Immutable description of one playable item, with parent and own identifiers, text, artwork,
 * optional provider and rating, and optional playlist entries.
 */
package np.com.geniussystems.android.stb.nettvprime.data.model.player

import domain.ProviderInfo
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Rated

/**
 * Callers must pass provider and rated even when null. If omitted, playlist and displayInfo are
 * null, genres is empty, isLive is false and watchHistorySource is CINEPLUS.
 */
data class MediaItem(
    val id: Int,
    val parentTitle: String,
    val parentSlug: String,
    val slug: String,
    val title: String,
    val description: String,
    val thumbnailImage: String,
    val provider: ProviderInfo?,
    val bannerImage: String,
    val playlist: List<PlayListItem>? = null,
    val type: String,
    val isLive: Boolean = false,
    val childrenEpisodeIndex: String,
    val genres: List<String>? = emptyList(),
    val rated: Rated?,
    val watchHistorySource: WatchHistorySource = WatchHistorySource.CINEPLUS,
    val displayInfo: PlaybackDisplayInfo? = null
)
