/*
 * Builds GetFilmStripUseCase objects from a single FilmStripRepository provider. Unlike the DRM,
 * banner and fingerprint use case factories, no KeyProvider is involved.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.domain.repository.film_strip.FilmStripRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFilmStripUseCase

/**
 * Records neither scope nor qualifier, so each get call returns a distinct use case.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public class FilmStripModule_ProvideFilmStripUseCaseFactory(
  private val filmStripRepositoryProvider: Provider<FilmStripRepository>
) : Factory<GetFilmStripUseCase> {
  /**
   * Resolves the repository provider on each call and hands the result straight to the use case
   * constructor.
   */
  public override fun get(): GetFilmStripUseCase =
      provideFilmStripUseCase(filmStripRepositoryProvider.get())

  public companion object {
    @JvmStatic
    public fun create(filmStripRepositoryProvider: Provider<FilmStripRepository>):
        FilmStripModule_ProvideFilmStripUseCaseFactory =
        FilmStripModule_ProvideFilmStripUseCaseFactory(filmStripRepositoryProvider)

    // Gives direct construction from a repository instance. The not-null check throws a
    // NullPointerException should the value be null.
    @JvmStatic
    public fun provideFilmStripUseCase(filmStripRepository: FilmStripRepository): GetFilmStripUseCase
        =
        Preconditions.checkNotNullFromProvides(GetFilmStripUseCase(filmStripRepository))
  }
}
