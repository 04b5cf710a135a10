/*
 * Room queries for sports viewing progress: reads skip rows whose progress_index has reached 95,
 * count and oldest-row delete let callers trim the table, and inserts replace a row on key
 * conflict.
 */
package app.data.watchhistory

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.SportsWatchHistoryModel

/** The sports continue-watching rows. */
@Dao
interface SportsWatchHistoryDao {
    /**
     * Returns the saved watch_duration for the slug, or null when no row exists or its progress
     * has reached 95.
     */
    @Query("SELECT watch_duration from sports_watch_history WHERE slug = :contentId and progress_index < 95")
    suspend fun findIdByContentId(contentId: String): Long?

    @Query("SELECT * FROM sports_watch_history WHERE progress_index < 95 ORDER BY created_at desc limit 10")
    fun getAllSportsWatchHistory(): LiveData<List<SportsWatchHistoryModel>>

    @Query("SELECT count(*) FROM sports_watch_history")
    suspend fun countSportsWatchHistory(): Int

    /**
     * Deletes every row sharing the earliest created_at, so a tie removes more than one row.
     */
    @Query("DELETE FROM sports_watch_history WHERE created_at = (SELECT MIN(created_at) FROM sports_watch_history)")
    suspend fun deleteOldestSportsWatchHistory()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSportsWatchHistory(watchHistoryModel: SportsWatchHistoryModel)

    @Query("DELETE FROM sports_watch_history WHERE slug = :contentId")
    suspend fun removeSportsWatchHistory(contentId: String)
}
