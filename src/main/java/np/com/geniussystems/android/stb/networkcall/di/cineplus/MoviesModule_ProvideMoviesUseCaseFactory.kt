/*
 * Produces GetMoviesDataUseCase, the last link after the movies data source and repository
 * factories in this package. get() resolves a MoviesRepository and a KeyProvider and passes them
 * to provideMoviesUseCase. That method constructs the use case and runs it through Dagger's
 * not-null check. create only stores the two providers.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.domain.repository.movies.MoviesRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetMoviesDataUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class MoviesModule_ProvideMoviesUseCaseFactory(
    private val moviesRepositoryProvider: Provider<MoviesRepository>,
    private val keyProvider: Provider<KeyProvider>,
) : Factory<GetMoviesDataUseCase> {
    /**
     * Both providers are queried on every call, so a new use case is built each time instead of
     * being reused.
     */
    override fun get(): GetMoviesDataUseCase = provideMoviesUseCase(moviesRepositoryProvider.get(), keyProvider.get())

    public companion object {
        @JvmStatic
        public fun create(moviesRepositoryProvider: Provider<MoviesRepository>, keyProvider: Provider<KeyProvider>):
            MoviesModule_ProvideMoviesUseCaseFactory =
            MoviesModule_ProvideMoviesUseCaseFactory(moviesRepositoryProvider, keyProvider)

        // The not-null check passes here, because a constructor call in Kotlin cannot yield null.
        @JvmStatic
        public fun provideMoviesUseCase(moviesRepository: MoviesRepository, keyProvider: KeyProvider):
            GetMoviesDataUseCase =
            Preconditions.checkNotNullFromProvides(GetMoviesDataUseCase(moviesRepository, keyProvider))
    }
}
