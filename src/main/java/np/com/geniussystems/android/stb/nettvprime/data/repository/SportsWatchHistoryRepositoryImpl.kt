/*
 * Wraps SportsWatchHistoryDao for sports watch history: the lookup, observation and removal calls
 * are forwarded unchanged. The insert call first checks the stored row count and may delete one
 * entry, so the table is trimmed before each new entry is written.
 */
package np.com.geniussystems.android.stb.nettvprime.data.repository

import androidx.lifecycle.LiveData
import app.data.watchhistory.SportsWatchHistoryDao
import id.SportsWatchHistoryRepository
import javax.inject.Inject
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.SportsWatchHistoryModel

class SportsWatchHistoryRepositoryImpl @Inject constructor(
    private val sportsWatchHistoryDao: SportsWatchHistoryDao
) : SportsWatchHistoryRepository {

    override suspend fun findIdByContentId(contentId: String): Long? {
        return sportsWatchHistoryDao.findIdByContentId(contentId)
    }

    override fun getAllSportsWatchHistory(): LiveData<List<SportsWatchHistoryModel>> {
        return sportsWatchHistoryDao.getAllSportsWatchHistory()
    }

    override suspend fun insertSportsWatchHistory(watchHistoryModel: SportsWatchHistoryModel) {
        // The count is taken before the new entry is added, so it does not include the model being
        // inserted.
        val size = sportsWatchHistoryDao.countSportsWatchHistory()

        // Only a count above 10 triggers a deletion, and at most one per insert. With 10 rows
        // nothing is removed, and the count becomes 11 if the insert adds a row. With 11 rows one
        // deletion runs before the insert.
        if (size > 10) {
            sportsWatchHistoryDao.deleteOldestSportsWatchHistory()
        }

        sportsWatchHistoryDao.insertSportsWatchHistory(watchHistoryModel)
    }

    override suspend fun removeSportsWatchHistory(contentId: String) {
        sportsWatchHistoryDao.removeSportsWatchHistory(contentId)
    }
}
