/*
 * Wraps an ApiService from its provider in a FilmStripDataSourceImpl and exposes the result as a
 * FilmStripDataSource for injection. Nothing is resolved until get is called.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import filmstrip.FilmStripDataSourceImpl
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.data.source.film_strip.FilmStripDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * The javax.inject.Named entry marks a qualifier on this binding. The empty scope metadata means
 * no instance is kept here.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public class FilmStripModule_ProvideFilmStripDataSourceFactory(
  private val apiServiceProvider: Provider<ApiService>
) : Factory<FilmStripDataSource> {
  /**
   * A new FilmStripDataSourceImpl is built on each call from the ApiService current at that time.
   */
  public override fun get(): FilmStripDataSource =
      provideFilmStripDataSource(apiServiceProvider.get())

  public companion object {
    @JvmStatic
    public fun create(apiServiceProvider: Provider<ApiService>):
        FilmStripModule_ProvideFilmStripDataSourceFactory =
        FilmStripModule_ProvideFilmStripDataSourceFactory(apiServiceProvider)

    // checkNotNullFromProvides guards the constructed value and throws a NullPointerException if
    // it is null.
    @JvmStatic
    public fun provideFilmStripDataSource(apiService: ApiService): FilmStripDataSource =
        Preconditions.checkNotNullFromProvides(FilmStripDataSourceImpl(apiService))
  }
}
