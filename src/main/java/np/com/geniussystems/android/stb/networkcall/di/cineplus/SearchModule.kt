/*
 * Builds SearchDataSourceImpl on the "client-api-service" ApiService and wraps it in
 * SearchRepositoryImpl, both in the app-wide Hilt component.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import app.data.repository.SearchRepositoryImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.search.SearchDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.search.SearchRepository
import np.com.geniussystems.android.stb.networkcall.service.ApiService
import search.SearchDataSourceImpl

/**
 * The search showcase and results.
 */
@Module
@InstallIn(SingletonComponent::class)
object SearchModule {
    /**
     * Unscoped, so a new data source is built for each injection. The qualified ApiService must be
     * bound elsewhere in the graph.
     */
    @Provides
    fun provideSearchDataSource(@Named("client-api-service") apiService: ApiService): SearchDataSource =
        SearchDataSourceImpl(apiService)

    /**
     * The repository's getSearchResult takes the same ConfigEntity and query parameters as the
     * source's getSearchData.
     */
    @Provides
    fun provideSearchRepository(dataSource: SearchDataSource): SearchRepository =
        SearchRepositoryImpl(dataSource)
}
