/*
 * Creates SearchViewModel instances for Dagger from three providers: a search showcase use case,
 * an analytics manager and a search history repository. get() queries all three and passes them to
 * newInstance, which calls the SearchViewModel constructor, so every get() builds a new view
 * model.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import id.AnalyticsManager;
import id.SearchHistoryRepository;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSearchShowcaseUseCase;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<GetSearchShowcaseUseCase> getSearchUseCaseProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<SearchHistoryRepository> searchHistoryRepositoryProvider;

  public SearchViewModel_Factory(Provider<GetSearchShowcaseUseCase> getSearchUseCaseProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<SearchHistoryRepository> searchHistoryRepositoryProvider) {
    this.getSearchUseCaseProvider = getSearchUseCaseProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.searchHistoryRepositoryProvider = searchHistoryRepositoryProvider;
  }

  @Override
  public SearchViewModel get() {
    // Providers are queried left to right; if the analytics or history provider throws, the search
    // use case has already been obtained but no view model is returned.
    return newInstance(getSearchUseCaseProvider.get(), analyticsManagerProvider.get(), searchHistoryRepositoryProvider.get());
  }

  /**
   * Stores the three providers without querying them; equivalent to calling the constructor.
   */
  public static SearchViewModel_Factory create(
      Provider<GetSearchShowcaseUseCase> getSearchUseCaseProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<SearchHistoryRepository> searchHistoryRepositoryProvider) {
    return new SearchViewModel_Factory(getSearchUseCaseProvider, analyticsManagerProvider, searchHistoryRepositoryProvider);
  }

  /**
   * Builds the view model from ready dependencies, skipping the providers.
   */
  public static SearchViewModel newInstance(GetSearchShowcaseUseCase getSearchUseCase,
      AnalyticsManager analyticsManager, SearchHistoryRepository searchHistoryRepository) {
    return new SearchViewModel(getSearchUseCase, analyticsManager, searchHistoryRepository);
  }
}
