/*
 * Saves twelve watch-history rows through WatchHistoryUseCase over a repository on an in-memory
 * Room database. It then checks three things: the first row saved is gone, eleven rows remain, and
 * the last row's playback position equals its watch duration.
 */
package usecase

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import np.com.geniussystems.android.stb.nettvprime.data.db.CinePlusDatabase
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryModel
import np.com.geniussystems.android.stb.nettvprime.data.repository.WatchHistoryRepositoryImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WatchHistoryUseCaseTest {
    @Test
    fun keepsElevenRowsDroppingTheOldest() = runBlocking {
        // allowMainThreadQueries lets the DAO run on the test's own thread inside runBlocking.
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CinePlusDatabase::class.java)
            .allowMainThreadQueries().build()
        val history = WatchHistoryUseCase(WatchHistoryRepositoryImpl(db.getThumbnailDao()))
        // i runs from 10 to 21, which gives twelve rows, each with its own id and slug; the
        // createdAt strings sort in the order of i, so show-10 is the oldest.
        for (i in 10..21) {
            history.saveWatchHistory(WatchHistoryModel().apply {
                id = "show-$i"; slug = "show-$i-e1"; createdAt = "2026-12-$i"; watchDuration = i * 1000L; progressIndex = 40
            })
        }
        assertNull(history.getWatchHistoryByParentSlug("show-10"))
        // show-21-e1 was saved with watchDuration 21 * 1000 = 21000.
        assertEquals(21000L, history.getPlaybackPosition("show-21-e1"))
        assertEquals(11, db.getThumbnailDao().countWatchHistory())
        db.close()
    }
}
