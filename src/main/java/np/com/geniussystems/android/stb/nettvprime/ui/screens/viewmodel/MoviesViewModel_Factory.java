/*
 * Creates MoviesViewModel instances for Dagger from four providers: movie data, top content,
 * recommended content and category position config. The constructor or create() only stores the
 * providers; get() queries all four and passes the results to newInstance, which calls the
 * MoviesViewModel constructor. Every get() builds a new view model, while whether the use cases
 * are shared depends on their providers.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoryPositionsConfig;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetMoviesDataUseCase;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MoviesViewModel_Factory implements Factory<MoviesViewModel> {
  /**
   * The four providers are final and set once; none of them is queried until get() runs.
   */
  private final Provider<GetMoviesDataUseCase> getMoviesDataUseCaseProvider;

  private final Provider<GetCinePlusTopContentUseCase> getCinePlusTopContentUseCaseProvider;

  private final Provider<GetCinePlusRecommendedContentUseCase> getCinePlusRecommendedContentUseCaseProvider;

  private final Provider<GetCinePlusCategoryPositionsConfig> getCinePlusCategoryPositionsConfigProvider;

  public MoviesViewModel_Factory(Provider<GetMoviesDataUseCase> getMoviesDataUseCaseProvider,
      Provider<GetCinePlusTopContentUseCase> getCinePlusTopContentUseCaseProvider,
      Provider<GetCinePlusRecommendedContentUseCase> getCinePlusRecommendedContentUseCaseProvider,
      Provider<GetCinePlusCategoryPositionsConfig> getCinePlusCategoryPositionsConfigProvider) {
    this.getMoviesDataUseCaseProvider = getMoviesDataUseCaseProvider;
    this.getCinePlusTopContentUseCaseProvider = getCinePlusTopContentUseCaseProvider;
    this.getCinePlusRecommendedContentUseCaseProvider = getCinePlusRecommendedContentUseCaseProvider;
    this.getCinePlusCategoryPositionsConfigProvider = getCinePlusCategoryPositionsConfigProvider;
  }

  @Override
  public MoviesViewModel get() {
    // Java evaluates these arguments left to right, so the providers are queried in field order;
    // if one throws, the later ones are not called and no view model is built.
    return newInstance(getMoviesDataUseCaseProvider.get(), getCinePlusTopContentUseCaseProvider.get(), getCinePlusRecommendedContentUseCaseProvider.get(), getCinePlusCategoryPositionsConfigProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it stores the providers without querying any
   * of them.
   */
  public static MoviesViewModel_Factory create(
      Provider<GetMoviesDataUseCase> getMoviesDataUseCaseProvider,
      Provider<GetCinePlusTopContentUseCase> getCinePlusTopContentUseCaseProvider,
      Provider<GetCinePlusRecommendedContentUseCase> getCinePlusRecommendedContentUseCaseProvider,
      Provider<GetCinePlusCategoryPositionsConfig> getCinePlusCategoryPositionsConfigProvider) {
    return new MoviesViewModel_Factory(getMoviesDataUseCaseProvider, getCinePlusTopContentUseCaseProvider, getCinePlusRecommendedContentUseCaseProvider, getCinePlusCategoryPositionsConfigProvider);
  }

  /**
   * Builds the view model straight from ready use cases, skipping the providers; the arguments
   * pass to the constructor in the same order.
   */
  public static MoviesViewModel newInstance(GetMoviesDataUseCase getMoviesDataUseCase,
      GetCinePlusTopContentUseCase getCinePlusTopContentUseCase,
      GetCinePlusRecommendedContentUseCase getCinePlusRecommendedContentUseCase,
      GetCinePlusCategoryPositionsConfig getCinePlusCategoryPositionsConfig) {
    return new MoviesViewModel(getMoviesDataUseCase, getCinePlusTopContentUseCase, getCinePlusRecommendedContentUseCase, getCinePlusCategoryPositionsConfig);
  }
}
