package np.com.geniussystems.android.stb.nettvprime.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import id.AnalyticsManager
import id.SearchHistoryRepository
import javax.inject.Singleton
import np.com.geniussystems.android.stb.nettvprime.core.getDataStore
import np.com.geniussystems.android.stb.nettvprime.data.repository.AnalyticsRepositoryImpl
import np.com.geniussystems.android.stb.nettvprime.data.repository.SearchHistoryRepositoryImpl

/** The catalogue's local stores and analytics. */
@Module
@InstallIn(SingletonComponent::class)
object CinePlusDataModule {
    @Provides
    @Singleton
    fun provideDataStore(@ApplicationContext context: Context): DataStore<Preferences> = context.getDataStore()

    @Provides
    @Singleton
    fun provideFirebaseAnalytics(@ApplicationContext context: Context): FirebaseAnalytics =
        FirebaseAnalytics.getInstance(context)
}

@Module
@InstallIn(SingletonComponent::class)
abstract class CinePlusRepositoryModule {
    @Binds
    abstract fun bindAnalyticsManager(impl: AnalyticsRepositoryImpl): AnalyticsManager

    @Binds
    abstract fun bindSearchHistoryRepository(impl: SearchHistoryRepositoryImpl): SearchHistoryRepository
}
