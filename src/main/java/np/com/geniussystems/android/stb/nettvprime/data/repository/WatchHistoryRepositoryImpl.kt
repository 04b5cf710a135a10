/*
 * Wraps WatchHistoryDao for the general watch history. The lookups by content id, the removal and
 * the LiveData list are all forwarded directly. The insert call counts rows, runs at most one
 * deletion and then writes the new model.
 */
package np.com.geniussystems.android.stb.nettvprime.data.repository

import androidx.lifecycle.LiveData
import app.data.watchhistory.WatchHistoryDao
import id.WatchHistoryRepository
import javax.inject.Inject
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryModel

class WatchHistoryRepositoryImpl @Inject constructor(
    private val watchHistoryDao: WatchHistoryDao
) : WatchHistoryRepository {

    override suspend fun findIdByContentId(contentId: String): Long? {
        return watchHistoryDao.findIdByContentId(contentId)
    }

    /**
     * The label is taken straight from the DAO query, and null is passed through to the caller.
     */
    override suspend fun getWatchHistoryLabel(contentId: String): String? {
        return watchHistoryDao.getWatchHistoryLabel(contentId)
    }

    override suspend fun getWatchHistory(contentId: String): WatchHistoryModel? {
        return watchHistoryDao.getWatchHistory(contentId)
    }

    override suspend fun findWatchHistory(contentId: String): WatchHistoryModel? {
        return watchHistoryDao.findWatchHistory(contentId)
    }

    override suspend fun insertWatchHistory(watchHistoryModel: WatchHistoryModel) {
        // The row count is read before the insert, so the new model is not part of it.
        val size = watchHistoryDao.countWatchHistory()

        // With 10 stored rows the insert goes ahead without a deletion. With 11 or more,
        // deleteOldestWatchHistory runs once and the insert follows, however far the count is over
        // 10.
        if (size > 10) {
            watchHistoryDao.deleteOldestWatchHistory()
        }

        watchHistoryDao.insertWatchHistory(watchHistoryModel)
    }

    override suspend fun removeWatchHistory(contentId: String) {
        watchHistoryDao.removeWatchHistory(contentId)
    }

    override fun getAllWatchHistory(): LiveData<List<WatchHistoryModel>> {
        return watchHistoryDao.getAllWatchHistory()
    }
}
