package usecase

import androidx.lifecycle.LiveData
import id.SportsWatchHistoryRepository
import javax.inject.Inject
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.SportsWatchHistoryModel

/** The sports continue-watching rows, as the view models ask for them. */
class SportsWatchHistoryUseCase @Inject constructor(
    private val sportsWatchHistoryRepository: SportsWatchHistoryRepository
) {
    /** The rows still in progress, newest first. */
    fun load(): LiveData<List<SportsWatchHistoryModel>> =
        sportsWatchHistoryRepository.getAllSportsWatchHistory()

    /** Where playback of a slug stopped, 0 when it was never played or is finished. */
    suspend fun getWatchedPosition(slug: String): Long =
        sportsWatchHistoryRepository.findIdByContentId(slug) ?: 0L

    suspend fun saveSportsWatchHistory(watchHistoryModel: SportsWatchHistoryModel) =
        sportsWatchHistoryRepository.insertSportsWatchHistory(watchHistoryModel)

    suspend fun remove(slug: String) = sportsWatchHistoryRepository.removeSportsWatchHistory(slug)
}
