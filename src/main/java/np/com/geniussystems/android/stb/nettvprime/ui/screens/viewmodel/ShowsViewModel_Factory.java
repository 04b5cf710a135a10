/*
 * Creates ShowsViewModel instances for Dagger from four providers: shows data, top content,
 * recommended content and category position config. The constructor or create() only keeps the
 * providers; each get() asks every provider once and passes the results to newInstance, which
 * calls the ShowsViewModel constructor, so each call yields a new view model.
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
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetShowsDataUseCase;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ShowsViewModel_Factory implements Factory<ShowsViewModel> {
  /**
   * All four provider fields are final and assigned only in the constructor; none is queried
   * before get().
   */
  private final Provider<GetShowsDataUseCase> getShowsDataUseCaseProvider;

  private final Provider<GetCinePlusTopContentUseCase> getCinePlusTopContentUseCaseProvider;

  private final Provider<GetCinePlusRecommendedContentUseCase> getCinePlusRecommendedContentUseCaseProvider;

  private final Provider<GetCinePlusCategoryPositionsConfig> getCinePlusCategoryPositionsConfigProvider;

  public ShowsViewModel_Factory(Provider<GetShowsDataUseCase> getShowsDataUseCaseProvider,
      Provider<GetCinePlusTopContentUseCase> getCinePlusTopContentUseCaseProvider,
      Provider<GetCinePlusRecommendedContentUseCase> getCinePlusRecommendedContentUseCaseProvider,
      Provider<GetCinePlusCategoryPositionsConfig> getCinePlusCategoryPositionsConfigProvider) {
    this.getShowsDataUseCaseProvider = getShowsDataUseCaseProvider;
    this.getCinePlusTopContentUseCaseProvider = getCinePlusTopContentUseCaseProvider;
    this.getCinePlusRecommendedContentUseCaseProvider = getCinePlusRecommendedContentUseCaseProvider;
    this.getCinePlusCategoryPositionsConfigProvider = getCinePlusCategoryPositionsConfigProvider;
  }

  @Override
  public ShowsViewModel get() {
    // Arguments are evaluated left to right, so the shows data provider is asked first; if any
    // provider throws, the ones after it are skipped and no view model is built.
    return newInstance(getShowsDataUseCaseProvider.get(), getCinePlusTopContentUseCaseProvider.get(), getCinePlusRecommendedContentUseCaseProvider.get(), getCinePlusCategoryPositionsConfigProvider.get());
  }

  /**
   * Same as the constructor: it stores the four providers and queries none of them.
   */
  public static ShowsViewModel_Factory create(
      Provider<GetShowsDataUseCase> getShowsDataUseCaseProvider,
      Provider<GetCinePlusTopContentUseCase> getCinePlusTopContentUseCaseProvider,
      Provider<GetCinePlusRecommendedContentUseCase> getCinePlusRecommendedContentUseCaseProvider,
      Provider<GetCinePlusCategoryPositionsConfig> getCinePlusCategoryPositionsConfigProvider) {
    return new ShowsViewModel_Factory(getShowsDataUseCaseProvider, getCinePlusTopContentUseCaseProvider, getCinePlusRecommendedContentUseCaseProvider, getCinePlusCategoryPositionsConfigProvider);
  }

  /**
   * Builds the view model from already obtained use cases, bypassing the providers; each call
   * constructs a new ShowsViewModel with the arguments in this order.
   */
  public static ShowsViewModel newInstance(GetShowsDataUseCase getShowsDataUseCase,
      GetCinePlusTopContentUseCase getCinePlusTopContentUseCase,
      GetCinePlusRecommendedContentUseCase getCinePlusRecommendedContentUseCase,
      GetCinePlusCategoryPositionsConfig getCinePlusCategoryPositionsConfig) {
    return new ShowsViewModel(getShowsDataUseCase, getCinePlusTopContentUseCase, getCinePlusRecommendedContentUseCase, getCinePlusCategoryPositionsConfig);
  }
}
