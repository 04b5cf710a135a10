/*
 * Checks that WatchHistoryRepositoryImpl keeps at most eleven rows by deleting the oldest as new
 * ones arrive. It runs over an in-memory Table that implements WatchHistoryDao. The test inserts
 * through the repository and then inspects the table's rows directly.
 */
package np.com.geniussystems.android.stb.nettvprime.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.watchhistory.WatchHistoryDao
import kotlinx.coroutines.runBlocking
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryModel
import org.junit.Assert.assertEquals
import org.junit.Test

class WatchHistoryRepositoryImplTest {
    /** The table as rows in insertion order; the DAO's queries read it the way their SQL does. */
    private class Table : WatchHistoryDao {
        val rows = mutableListOf<WatchHistoryModel>()
        /**
         * Finds the row by slug, not id, and returns its watchDuration, or null when no row
         * matches.
         */
        override suspend fun findIdByContentId(contentId: String) = rows.firstOrNull { it.slug == contentId }?.watchDuration
        override suspend fun getWatchHistoryLabel(contentId: String) = rows.firstOrNull { it.id == contentId }?.playEpisodes
        override suspend fun getWatchHistory(contentId: String) = rows.firstOrNull { it.id == contentId }
        override suspend fun findWatchHistory(contentId: String) = rows.firstOrNull { it.slug == contentId }
        override suspend fun countWatchHistory() = rows.size
        override suspend fun deleteOldestWatchHistory() {
            // The `!!` makes this throw if any row lacks createdAt. It also throws on an empty
            // table, because minOf has no element to return.
            val oldest = rows.minOf { it.createdAt!! }
            // Every row sharing the minimum createdAt is removed, so ties delete more than one
            // row.
            rows.removeAll { it.createdAt == oldest }
        }
        override suspend fun insertWatchHistory(watchHistoryModel: WatchHistoryModel) {
            // Inserting an existing id replaces that row and moves it to the end, like an
            // insert-or-replace.
            rows.removeAll { it.id == watchHistoryModel.id }
            rows += watchHistoryModel
        }
        override suspend fun removeWatchHistory(contentId: String) { rows.removeAll { it.id == contentId } }
        /**
         * Wraps the live rows list itself, not a copy.
         */
        override fun getAllWatchHistory(): LiveData<List<WatchHistoryModel>> = MutableLiveData(rows)
    }

    @Test
    fun keepsAtMostElevenRowsDroppingTheOldest() = runBlocking {
        val table = Table()
        val repository = WatchHistoryRepositoryImpl(table)
        // Thirteen inserts go in, i = 10..22. Each createdAt differs only by a two-digit i, so
        // string order matches insertion order.
        for (i in 10..22) {
            repository.insertWatchHistory(WatchHistoryModel().apply { id = "title-$i"; createdAt = "2026-01-$i" })
        }
        assertEquals(11, table.rows.size)
        // Thirteen inserts with eleven rows kept means two deletions, title-10 and title-11, so
        // title-12 comes first.
        assertEquals("title-12", table.rows.first().id)
    }
}
