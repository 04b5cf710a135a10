/*
 * Room queries for catalogue viewing progress; rows are looked up either by id or by slug, and the
 * list read skips content whose progress_index has reached 95.
 */
package app.data.watchhistory

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryModel

/** The catalogue's continue-watching rows; a row's id is the parent (series or title) slug. */
@Dao
interface WatchHistoryDao {
    /**
     * Matches on slug, not id, and yields null once progress reaches 95: a row at 96 gives null
     * though it still exists.
     */
    @Query("SELECT watch_duration from watch_history WHERE slug = :contentId and progress_index < 95")
    suspend fun findIdByContentId(contentId: String): Long?

    @Query("SELECT play_episodes FROM watch_history WHERE id = :contentId")
    suspend fun getWatchHistoryLabel(contentId: String): String?

    @Query("SELECT * FROM watch_history WHERE id = :contentId")
    suspend fun getWatchHistory(contentId: String): WatchHistoryModel?

    @Query("SELECT * FROM watch_history WHERE slug = :contentId")
    suspend fun findWatchHistory(contentId: String): WatchHistoryModel?

    @Query("SELECT count(*) FROM watch_history")
    suspend fun countWatchHistory(): Int

    /**
     * Pairs with countWatchHistory to trim the table; every row tied at the earliest created_at
     * goes.
     */
    @Query("DELETE FROM watch_history WHERE created_at = (SELECT MIN(created_at) FROM watch_history)")
    suspend fun deleteOldestWatchHistory()

    /**
     * REPLACE deletes the conflicting row and inserts the new one, so saving the same key again
     * overwrites its progress.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWatchHistory(watchHistoryModel: WatchHistoryModel)

    @Query("DELETE FROM watch_history WHERE id = :contentId")
    suspend fun removeWatchHistory(contentId: String)

    @Query("SELECT * FROM watch_history WHERE progress_index < 95 ORDER BY created_at desc limit 10")
    fun getAllWatchHistory(): LiveData<List<WatchHistoryModel>>
}
