/*
 * Builds the film-strip chain: the ApiService qualified "client-api-service" becomes a
 * FilmStripDataSource, that becomes a FilmStripRepository, and the repository alone becomes a
 * GetFilmStripUseCase. Each method only forwards its argument to the static method of the same
 * name on a class named after this module and that method.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.film_strip.FilmStripDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.film_strip.FilmStripRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFilmStripUseCase
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Hands each binding on to its committed factory.
 */
@Module
@InstallIn(SingletonComponent::class)
object FilmStripModule {
    @Provides
    fun provideFilmStripDataSource(@Named("client-api-service") apiService: ApiService): FilmStripDataSource =
        FilmStripModule_ProvideFilmStripDataSourceFactory.provideFilmStripDataSource(apiService)

    /**
     * Takes no KeyProvider; a request for it still builds the singleton ApiService chain, and with
     * it a KeyProvider for the interceptor, if that chain does not exist yet.
     */
    @Provides
    fun provideFilmStripUseCase(filmStripRepository: FilmStripRepository): GetFilmStripUseCase =
        FilmStripModule_ProvideFilmStripUseCaseFactory.provideFilmStripUseCase(filmStripRepository)

    @Provides
    fun providerFilmStripRepository(filmStripDataSource: FilmStripDataSource): FilmStripRepository =
        FilmStripModule_ProviderFilmStripRepositoryFactory.providerFilmStripRepository(filmStripDataSource)
}
