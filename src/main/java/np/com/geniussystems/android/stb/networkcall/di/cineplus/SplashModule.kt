/*
 * Chains the "client-api-service" ApiService into SplashDataSourceImpl and that source into
 * SplashRepositoryImpl, in the app-wide Hilt component.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import app.data.repository.SplashRepositoryImpl
import app.splash.SplashDataSourceImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.splash.SplashDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.splash.SplashRepository
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * The splash background.
 */
@Module
@InstallIn(SingletonComponent::class)
object SplashModule {
    /**
     * Unscoped, so a new SplashDataSourceImpl is built whenever one is injected.
     */
    @Provides
    fun provideSplashDataSource(@Named("client-api-service") apiService: ApiService): SplashDataSource =
        SplashDataSourceImpl(apiService)

    /**
     * Source and repository both declare Result<SplashBackgroundModel?>, so a success holding null
     * is allowed at each layer.
     */
    @Provides
    fun provideSplashRepository(dataSource: SplashDataSource): SplashRepository =
        SplashRepositoryImpl(dataSource)
}
