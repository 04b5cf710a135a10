package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryModel

/**
 * Builds a watch-history record from a progress map and the currently loaded mediaItem, then saves
 * it through watchHistoryUseCase. Values go through toString, so an absent key yields the text
 * "null".
 */
internal suspend fun CinePlusViewModel.saveToWatchHistoryTask(data: Map<String, Any>) {
    val history = WatchHistoryModel().apply {
        // parent_slug fills both id and parentId.
        id = data["parent_slug"].toString()
        slug = data["slug"].toString()
        parentId = data["parent_slug"].toString()
        watchDuration = data["watch_duration"].toString().toLong()
        description = mediaItem.value?.description.orEmpty()
        playEpisodes = data["play_episodes"].toString()
        createdAt = data["created_at"].toString()
        // progress_index must print as an integer: 3 gives 3, while 3.0 or a missing key makes
        // toInt throw.
        progressIndex = data["progress_index"].toString().toInt()
        // Without a mediaItem, string fields fall back to empty text and provider, genres and
        // rated remain null.
        banner = mediaItem.value?.bannerImage.orEmpty()
        type = mediaItem.value?.type.orEmpty()
        name = mediaItem.value?.title.orEmpty()
        screenshot = mediaItem.value?.thumbnailImage.orEmpty()
        provider = mediaItem.value?.provider
        genres = mediaItem.value?.genres
        rated = mediaItem.value?.rated
    }

    watchHistoryUseCase.saveWatchHistory(history)
}
