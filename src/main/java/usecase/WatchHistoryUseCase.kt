package usecase

import androidx.lifecycle.LiveData
import id.WatchHistoryRepository
import javax.inject.Inject
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryModel

/**
 * The catalogue's continue-watching rows, as the view models ask for them. A row's id is the
 * parent (series or title) slug; its slug is the episode or title that was played.
 */
class WatchHistoryUseCase @Inject constructor(
    private val watchHistoryRepository: WatchHistoryRepository
) {
    /** The rows still in progress, newest first. */
    fun load(): LiveData<List<WatchHistoryModel>> = watchHistoryRepository.getAllWatchHistory()

    /** The episodes label kept for a parent slug. */
    suspend fun getWatchHistory(parentSlug: String): String? =
        watchHistoryRepository.getWatchHistoryLabel(parentSlug)

    suspend fun getWatchHistoryByParentSlug(parentSlug: String): WatchHistoryModel? =
        watchHistoryRepository.getWatchHistory(parentSlug)

    suspend fun getWatchHistoryBySlug(slug: String): WatchHistoryModel? =
        watchHistoryRepository.findWatchHistory(slug)

    /** Where playback of a slug stopped, 0 when it was never played or is finished. */
    suspend fun getPlaybackPosition(slug: String): Long =
        watchHistoryRepository.findIdByContentId(slug) ?: 0L

    suspend fun saveWatchHistory(watchHistoryModel: WatchHistoryModel) =
        watchHistoryRepository.insertWatchHistory(watchHistoryModel)

    suspend fun removeWatchHistory(id: String) = watchHistoryRepository.removeWatchHistory(id)
}
