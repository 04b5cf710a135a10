/*
 * Contract of the sports continue-watching store: suspend calls look up, insert and remove rows by
 * content id, while the whole list is observed through LiveData.
 */
package id

import androidx.lifecycle.LiveData
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.SportsWatchHistoryModel

/** The sports continue-watching store (at most 11 rows). */
interface SportsWatchHistoryRepository {
    suspend fun findIdByContentId(contentId: String): Long?
    fun getAllSportsWatchHistory(): LiveData<List<SportsWatchHistoryModel>>
    suspend fun insertSportsWatchHistory(watchHistoryModel: SportsWatchHistoryModel)
    suspend fun removeSportsWatchHistory(contentId: String)
}
