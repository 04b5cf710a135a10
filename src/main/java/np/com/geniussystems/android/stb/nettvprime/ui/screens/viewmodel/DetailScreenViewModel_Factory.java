/*
 * Builds DetailScreenViewModel instances for Dagger. It keeps one provider for each of the view
 * model's three constructor dependencies. Every get() call resolves all three and passes them
 * through newInstance() to the constructor in declaration order. The final provider references,
 * set once by the constructor, are the only state.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import usecase.WatchHistoryUseCase;

import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoryDetailUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetLikeDislikeUseCase;

/**
 * The empty scope and qualifier metadata mean that every dependency is matched by type alone and
 * the factory caches nothing.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DetailScreenViewModel_Factory implements Factory<DetailScreenViewModel> {
  private final Provider<GetCinePlusCategoryDetailUseCase> getCinePlusCategoryDetailUseCaseProvider;

  private final Provider<WatchHistoryUseCase> watchHistoryUseCaseProvider;

  private final Provider<GetLikeDislikeUseCase> likeDislikeUseCaseProvider;

  public DetailScreenViewModel_Factory(
      Provider<GetCinePlusCategoryDetailUseCase> getCinePlusCategoryDetailUseCaseProvider,
      Provider<WatchHistoryUseCase> watchHistoryUseCaseProvider,
      Provider<GetLikeDislikeUseCase> likeDislikeUseCaseProvider) {
    this.getCinePlusCategoryDetailUseCaseProvider = getCinePlusCategoryDetailUseCaseProvider;
    this.watchHistoryUseCaseProvider = watchHistoryUseCaseProvider;
    this.likeDislikeUseCaseProvider = likeDislikeUseCaseProvider;
  }

  /**
   * Each call returns a new DetailScreenViewModel. The providers are asked in argument order, so
   * if the watch history provider throws, the category detail provider has already been used and
   * no view model results.
   */
  @Override
  public DetailScreenViewModel get() {
    return newInstance(getCinePlusCategoryDetailUseCaseProvider.get(), watchHistoryUseCaseProvider.get(), likeDislikeUseCaseProvider.get());
  }

  /**
   * Used by the component to wrap the three providers; it takes them in the same order as the
   * constructor.
   */
  public static DetailScreenViewModel_Factory create(
      Provider<GetCinePlusCategoryDetailUseCase> getCinePlusCategoryDetailUseCaseProvider,
      Provider<WatchHistoryUseCase> watchHistoryUseCaseProvider,
      Provider<GetLikeDislikeUseCase> likeDislikeUseCaseProvider) {
    return new DetailScreenViewModel_Factory(getCinePlusCategoryDetailUseCaseProvider, watchHistoryUseCaseProvider, likeDislikeUseCaseProvider);
  }

  /**
   * Can be called with dependencies that are already built, which get() also relies on. Arguments
   * pass through unchecked, so null handling is left to the view model constructor.
   */
  public static DetailScreenViewModel newInstance(
      GetCinePlusCategoryDetailUseCase getCinePlusCategoryDetailUseCase,
      WatchHistoryUseCase watchHistoryUseCase, GetLikeDislikeUseCase likeDislikeUseCase) {
    return new DetailScreenViewModel(getCinePlusCategoryDetailUseCase, watchHistoryUseCase, likeDislikeUseCase);
  }
}
