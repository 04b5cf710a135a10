/*
 * Binds the shows data source and repository on the "client-api-service" ApiService. Both
 * implementations are imported from the top-level shows package.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.shows.ShowsDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.shows.ShowsRepository
import np.com.geniussystems.android.stb.networkcall.service.ApiService
import shows.ShowsDataSourceImpl
import shows.ShowsRepositoryImpl

/**
 * The TV-show rows of the catalogue.
 */
@Module
@InstallIn(SingletonComponent::class)
object ShowsModule {
    /**
     * The qualified ApiService must be bound elsewhere in SingletonComponent, or Dagger fails at
     * compile time.
     */
    @Provides
    fun provideShowsDataSource(@Named("client-api-service") apiService: ApiService): ShowsDataSource =
        ShowsDataSourceImpl(apiService)

    /**
     * Unscoped, so each ShowsRepository injection gets its own repository over its own data
     * source.
     */
    @Provides
    fun provideShowsRepository(dataSource: ShowsDataSource): ShowsRepository =
        ShowsRepositoryImpl(dataSource)
}
