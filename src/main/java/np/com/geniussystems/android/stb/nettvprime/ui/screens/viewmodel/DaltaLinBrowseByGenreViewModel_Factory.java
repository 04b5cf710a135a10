/*
 * Builds the browse-by-genre view model for Dagger. The constructor or create() stores two
 * providers, and each get() pulls one dependency from each and hands both to newInstance, which
 * calls the view model constructor. No dependency is obtained until get() runs.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContentTrailerUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDaltaLinCategoriesUseCase;

/**
 * Builds a DaltaLinBrowseByGenreViewModel from the categories use case and the trailer use case.
 * Each get() call returns a new view model.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DaltaLinBrowseByGenreViewModel_Factory implements Factory<DaltaLinBrowseByGenreViewModel> {
  /**
   * Kept as a provider rather than an instance, so what get() receives depends on that provider's
   * own binding, which this factory does not decide.
   */
  private final Provider<GetDaltaLinCategoriesUseCase> getDaltaLinCategoriesUseCaseProvider;

  private final Provider<GetCinePlusContentTrailerUseCase> getCinePlusContentTrailerUseCaseProvider;

  public DaltaLinBrowseByGenreViewModel_Factory(
      Provider<GetDaltaLinCategoriesUseCase> getDaltaLinCategoriesUseCaseProvider,
      Provider<GetCinePlusContentTrailerUseCase> getCinePlusContentTrailerUseCaseProvider) {
    this.getDaltaLinCategoriesUseCaseProvider = getDaltaLinCategoriesUseCaseProvider;
    this.getCinePlusContentTrailerUseCaseProvider = getCinePlusContentTrailerUseCaseProvider;
  }

  @Override
  public DaltaLinBrowseByGenreViewModel get() {
    // Both providers are queried on every call. The argument order must match the
    // DaltaLinBrowseByGenreViewModel constructor.
    return newInstance(getDaltaLinCategoriesUseCaseProvider.get(), getCinePlusContentTrailerUseCaseProvider.get());
  }

  /**
   * Equivalent to the public constructor: it only wraps the two providers and queries neither, so
   * making a factory obtains no use case.
   */
  public static DaltaLinBrowseByGenreViewModel_Factory create(
      Provider<GetDaltaLinCategoriesUseCase> getDaltaLinCategoriesUseCaseProvider,
      Provider<GetCinePlusContentTrailerUseCase> getCinePlusContentTrailerUseCaseProvider) {
    return new DaltaLinBrowseByGenreViewModel_Factory(getDaltaLinCategoriesUseCaseProvider, getCinePlusContentTrailerUseCaseProvider);
  }

  /**
   * Skips the providers, so callers that already hold both use cases can build the view model
   * directly; each call constructs a new one.
   */
  public static DaltaLinBrowseByGenreViewModel newInstance(
      GetDaltaLinCategoriesUseCase getDaltaLinCategoriesUseCase,
      GetCinePlusContentTrailerUseCase getCinePlusContentTrailerUseCase) {
    return new DaltaLinBrowseByGenreViewModel(getDaltaLinCategoriesUseCase, getCinePlusContentTrailerUseCase);
  }
}
