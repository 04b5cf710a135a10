/*
 * Builds the movies chain: the ApiService qualified "client-api-service" becomes a
 * MoviesDataSource, that becomes a MoviesRepository, and the repository with a KeyProvider becomes
 * a GetMoviesDataUseCase.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.movies.MoviesDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.movies.MoviesRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetMoviesDataUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Hands each binding on to its committed factory.
 */
@Module
@InstallIn(SingletonComponent::class)
object MoviesModule {
    @Provides
    fun provideMoviesDataSource(@Named("client-api-service") apiService: ApiService): MoviesDataSource =
        MoviesModule_ProvideMoviesDataSourceFactory.provideMoviesDataSource(apiService)

    /**
     * The repository it takes is built by providerMoviesRepository below; declaration order does
     * not matter to Dagger.
     */
    @Provides
    fun provideMoviesUseCase(moviesRepository: MoviesRepository, keyProvider: KeyProvider): GetMoviesDataUseCase =
        MoviesModule_ProvideMoviesUseCaseFactory.provideMoviesUseCase(moviesRepository, keyProvider)

    /**
     * The binding key is the return type MoviesRepository, so renaming this method changes only
     * the name of the class it calls, not what is injected.
     */
    @Provides
    fun providerMoviesRepository(moviesDataSource: MoviesDataSource): MoviesRepository =
        MoviesModule_ProviderMoviesRepositoryFactory.providerMoviesRepository(moviesDataSource)
}
