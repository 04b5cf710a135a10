package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import np.com.geniussystems.android.stb.nettvprime.data.model.player.MediaItem
import np.com.geniussystems.android.stb.nettvprime.data.model.player.WatchHistorySource

internal suspend fun CinePlusViewModel.loadWatchDurationForMediaItem(mediaItem: MediaItem?) {
    // Loads the saved watch duration for this media; falls back to 0 when there is none or loading fails.
    val slug = mediaItem?.slug
    // A null item, a blank slug or a live stream has no resume point, so playback starts at zero.
    if (mediaItem == null || slug.isNullOrBlank() || mediaItem.isLive) {
        setSeekPosition(0L)
        return
    }

    // Any exception from either lookup, cancellation included, becomes 0 instead of propagating.
    val watchedDuration = runCatching {
        when (mediaItem.watchHistorySource) {
            WatchHistorySource.SPORTS -> {
                getWatchedPosition(slug)
            }

            WatchHistorySource.CINEPLUS -> {
                getPlaybackPosition(slug)
            }
        }
    }.getOrElse { 0L }

    setSeekPosition(watchedDuration)
}
