/*
 * Contract of the catalogue's continue-watching store: suspend calls read, insert and remove a row
 * keyed by content id, and the whole list is observed as LiveData rather than fetched once.
 */
package id

import androidx.lifecycle.LiveData
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryModel

/** The catalogue's continue-watching store (at most 11 rows). */
interface WatchHistoryRepository {
    suspend fun findIdByContentId(contentId: String): Long?
    suspend fun getWatchHistoryLabel(contentId: String): String?
    suspend fun getWatchHistory(contentId: String): WatchHistoryModel?
    suspend fun findWatchHistory(contentId: String): WatchHistoryModel?
    suspend fun insertWatchHistory(watchHistoryModel: WatchHistoryModel)
    suspend fun removeWatchHistory(contentId: String)
    /**
     * Not suspend, because the LiveData is returned at once and hands the rows to its observers
     * later.
     */
    fun getAllWatchHistory(): LiveData<List<WatchHistoryModel>>
}
