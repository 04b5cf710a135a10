/*
 * Supplies the MoviesRepository binding by constructing MoviesRepositoryImpl over a
 * MoviesDataSource. get() resolves the data source provider and forwards it to the static
 * providerMoviesRepository; that function and the class keep the "provider" spelling from their
 * module method. The repository then feeds MoviesModule_ProvideMoviesUseCaseFactory through its
 * repository provider.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import moviesrepository.MoviesRepositoryImpl

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.data.source.movies.MoviesDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.movies.MoviesRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class MoviesModule_ProviderMoviesRepositoryFactory(
    private val moviesDataSourceProvider: Provider<MoviesDataSource>,
) : Factory<MoviesRepository> {
    /**
     * Builds one repository per call from whatever data source the provider returns at that
     * moment.
     */
    override fun get(): MoviesRepository = providerMoviesRepository(moviesDataSourceProvider.get())

    public companion object {
        @JvmStatic
        public fun create(moviesDataSourceProvider: Provider<MoviesDataSource>):
            MoviesModule_ProviderMoviesRepositoryFactory =
            MoviesModule_ProviderMoviesRepositoryFactory(moviesDataSourceProvider)

        // Wraps the construction in Dagger's null check, which throws only when given null and so
        // returns the new instance here.
        @JvmStatic
        public fun providerMoviesRepository(moviesDataSource: MoviesDataSource): MoviesRepository =
            Preconditions.checkNotNullFromProvides(MoviesRepositoryImpl(moviesDataSource))
    }
}
