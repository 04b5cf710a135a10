/*
 * Supplies the MoviesDataSource binding by constructing MoviesDataSourceImpl around an ApiService.
 * get() reads the ApiService provider at call time and delegates to the static
 * provideMoviesDataSource, which holds the only construction step.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.data.source.movies.MoviesDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

import movies.MoviesDataSourceImpl

/**
 * The binding carries a javax.inject.Named qualifier, so unqualified requests for MoviesDataSource
 * do not resolve to it.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
class MoviesModule_ProvideMoviesDataSourceFactory(
    private val apiServiceProvider: Provider<ApiService>,
) : Factory<MoviesDataSource> {
    /**
     * A fresh MoviesDataSourceImpl results from each call.
     */
    override fun get(): MoviesDataSource = provideMoviesDataSource(apiServiceProvider.get())

    public companion object {
        @JvmStatic
        public fun create(apiServiceProvider: Provider<ApiService>): MoviesModule_ProvideMoviesDataSourceFactory =
            MoviesModule_ProvideMoviesDataSourceFactory(apiServiceProvider)

        @JvmStatic
        public fun provideMoviesDataSource(apiService: ApiService): MoviesDataSource =
            Preconditions.checkNotNullFromProvides(MoviesDataSourceImpl(apiService))
    }
}
