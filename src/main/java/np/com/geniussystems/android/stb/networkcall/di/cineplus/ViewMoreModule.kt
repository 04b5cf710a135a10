/*
 * Chains the "client-api-service" ApiService into ViewMoreDataSourceImpl and that source into
 * ViewMoreRepositoryImpl, in the app-wide Hilt component.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import app.data.repository.ViewMoreRepositoryImpl
import app.viewmore.ViewMoreDataSourceImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.view_more.ViewMoreDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.view_more.ViewMoreRepository
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * The full list behind a catalogue row.
 */
@Module
@InstallIn(SingletonComponent::class)
object ViewMoreModule {
    /**
     * Unscoped, so a new ViewMoreDataSourceImpl is built for each injection.
     */
    @Provides
    fun provideViewMoreDataSource(@Named("client-api-service") apiService: ApiService): ViewMoreDataSource =
        ViewMoreDataSourceImpl(apiService)

    /**
     * ViewMoreRepository returns Result<ViewMoreModel?>, so callers must handle a success that
     * holds null.
     */
    @Provides
    fun provideViewMoreRepository(dataSource: ViewMoreDataSource): ViewMoreRepository =
        ViewMoreRepositoryImpl(dataSource)
}
