/*
 * Places a FilmStripRepositoryImpl over a FilmStripDataSource obtained from a provider. This links
 * the film strip data source binding to the repository type that the film strip use case factory
 * depends on.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.data.source.film_strip.FilmStripDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.film_strip.FilmStripRepository
import app.data.repository.FilmStripRepositoryImpl

/**
 * Plain unscoped binding with no qualifier, so nothing here reuses an earlier repository.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public class FilmStripModule_ProviderFilmStripRepositoryFactory(
  private val filmStripDataSourceProvider: Provider<FilmStripDataSource>
) : Factory<FilmStripRepository> {
  /**
   * Asks the data source provider on every call and wraps the result, so repeated calls give
   * different repository objects.
   */
  public override fun get(): FilmStripRepository =
      providerFilmStripRepository(filmStripDataSourceProvider.get())

  public companion object {
    @JvmStatic
    public fun create(filmStripDataSourceProvider: Provider<FilmStripDataSource>):
        FilmStripModule_ProviderFilmStripRepositoryFactory =
        FilmStripModule_ProviderFilmStripRepositoryFactory(filmStripDataSourceProvider)

    // Lets callers wrap an existing data source directly. The result passes through
    // checkNotNullFromProvides, which throws a NullPointerException on null.
    @JvmStatic
    public fun providerFilmStripRepository(filmStripDataSource: FilmStripDataSource):
        FilmStripRepository =
        Preconditions.checkNotNullFromProvides(FilmStripRepositoryImpl(filmStripDataSource))
  }
}
