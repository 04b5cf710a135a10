/*
 * Gives the app-wide Hilt graph its local storage, analytics and repository bindings.
 * CinePlusDataModule builds the preferences DataStore, the Firebase Analytics instance and the
 * Room database once per process, and hands out the two watch-history DAOs from that database.
 * CinePlusRepositoryModule maps each repository interface to its implementation, so injecting the
 * interface yields the implementation that Hilt builds.
 */
package np.com.geniussystems.android.stb.nettvprime.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.room.Room
import app.data.watchhistory.SportsWatchHistoryDao
import app.data.watchhistory.WatchHistoryDao
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import id.AnalyticsManager
import id.AuthRepository
import id.SearchHistoryRepository
import id.SportsWatchHistoryRepository
import id.WatchHistoryRepository
import javax.inject.Singleton
import np.com.geniussystems.android.stb.nettvprime.core.getDataStore
import np.com.geniussystems.android.stb.nettvprime.data.db.CinePlusDatabase
import np.com.geniussystems.android.stb.nettvprime.data.repository.AnalyticsRepositoryImpl
import np.com.geniussystems.android.stb.nettvprime.data.repository.AuthRepositoryImpl
import np.com.geniussystems.android.stb.nettvprime.data.repository.SearchHistoryRepositoryImpl
import np.com.geniussystems.android.stb.nettvprime.data.repository.SportsWatchHistoryRepositoryImpl
import np.com.geniussystems.android.stb.nettvprime.data.repository.WatchHistoryRepositoryImpl

/** The catalogue's local stores and analytics. */
@Module
@InstallIn(SingletonComponent::class)
object CinePlusDataModule {
    /**
     * Singleton because two DataStores over the same file in one process fail when used.
     */
    @Provides
    @Singleton
    fun provideDataStore(@ApplicationContext context: Context): DataStore<Preferences> = context.getDataStore()

    @Provides
    @Singleton
    fun provideFirebaseAnalytics(@ApplicationContext context: Context): FirebaseAnalytics =
        FirebaseAnalytics.getInstance(context)

    /**
     * The database file is named cineplus_db. A single Room instance is shared, so every DAO works
     * on the same database object.
     */
    @Provides
    @Singleton
    fun provideCinePlusDatabase(@ApplicationContext context: Context): CinePlusDatabase =
        Room.databaseBuilder(context, CinePlusDatabase::class.java, "cineplus_db").build()

    /**
     * Not scoped: each injection asks the singleton database, whose getThumbnailDao supplies the
     * watch-history DAO.
     */
    @Provides
    fun provideWatchHistoryDao(database: CinePlusDatabase): WatchHistoryDao = database.getThumbnailDao()

    /**
     * getItemDao on the same database supplies the sports DAO.
     */
    @Provides
    fun provideSportsWatchHistoryDao(database: CinePlusDatabase): SportsWatchHistoryDao = database.getItemDao()
}

@Module
@InstallIn(SingletonComponent::class)
abstract class CinePlusRepositoryModule {
    @Binds
    abstract fun bindAnalyticsManager(impl: AnalyticsRepositoryImpl): AnalyticsManager

    @Binds
    abstract fun bindSearchHistoryRepository(impl: SearchHistoryRepositoryImpl): SearchHistoryRepository

    @Binds
    abstract fun bindWatchHistoryRepository(impl: WatchHistoryRepositoryImpl): WatchHistoryRepository

    @Binds
    abstract fun bindSportsWatchHistoryRepository(impl: SportsWatchHistoryRepositoryImpl): SportsWatchHistoryRepository

    @Binds
    abstract fun bindAuthRepository(impl: AuthRepositoryImpl): AuthRepository
}
