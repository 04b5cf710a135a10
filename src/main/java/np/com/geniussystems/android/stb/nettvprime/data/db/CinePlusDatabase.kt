/*
 * Room database over the sports and general watch-history tables, with AppTypeConverters
 * registered for their non-primitive columns; getItemDao yields the sports DAO and getThumbnailDao
 * the general one. Changing either entity's schema needs a version bump from 1.
 */
package np.com.geniussystems.android.stb.nettvprime.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.data.watchhistory.SportsWatchHistoryDao
import app.data.watchhistory.WatchHistoryDao
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.SportsWatchHistoryModel
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryModel

@Database(entities = [SportsWatchHistoryModel::class, WatchHistoryModel::class], version = 1, exportSchema = false)
@TypeConverters(AppTypeConverters::class)
abstract class CinePlusDatabase : RoomDatabase() {
    abstract fun getItemDao(): SportsWatchHistoryDao
    abstract fun getThumbnailDao(): WatchHistoryDao
}
