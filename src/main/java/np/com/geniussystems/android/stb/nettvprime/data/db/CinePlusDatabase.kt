package np.com.geniussystems.android.stb.nettvprime.data.db

import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.data.watchhistory.SportsWatchHistoryDao
import app.data.watchhistory.WatchHistoryDao

/**
 * Applies the JSON and CSV converters to every entity and DAO here.
 */
@TypeConverters(AppTypeConverters::class)
abstract class CinePlusDatabase : RoomDatabase() {
    abstract fun getItemDao(): SportsWatchHistoryDao
    abstract fun getThumbnailDao(): WatchHistoryDao
}
