/*
 * Builds CinePlusViewModel instances for Dagger and Hilt. It holds one javax.inject.Provider for
 * each constructor dependency and resolves all of them on every call to get(). The component gets
 * the factory through create(), keeps it, and calls get() whenever a CinePlusViewModel is
 * requested. get() takes one value from each of the 28 providers in a fixed order and passes them
 * to newInstance(), which calls the view model constructor in that same order. The only state is
 * the final provider references, set once in the constructor.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import usecase.AppUseCase;
import usecase.SportsWatchHistoryUseCase;
import usecase.WatchHistoryUseCase;

import id.AnalyticsManager;

import np.com.geniussystems.android.stb.nettvprime.core.ContentUpdater;
import np.com.geniussystems.android.stb.nettvprime.core.DataStoreManager;
import np.com.geniussystems.android.stb.networkcall.data.network.StbLauncherConfig;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.BannerAdsUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBaseUrlUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoriesUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoryPositionsConfig;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContentTrailerUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDrmTokenUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFeaturedBannerUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFilmStripUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFingerPrintUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetMediaInfoUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSearchShowcaseUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSplashUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberDetailUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberInfoUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWatermarkUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWishlistUseCase;
import np.com.geniussystems.android.stb.networkcall.service.ConfigService;
import np.com.geniussystems.android.stb.networkcall.service.DrmService;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CinePlusViewModel_Factory implements Factory<CinePlusViewModel> {
  /**
   * There is one provider per view model dependency, declared in the same order as the view
   * model's constructor parameters. Dagger matches each binding by the provider's type argument,
   * not by the field name.
   */
  private final Provider<AppUseCase> appUseCaseProvider;

  private final Provider<GetBtbnUseCase> getBtbnUseCaseProvider;

  private final Provider<GetFingerPrintUseCase> getFingerPrintUseCaseProvider;

  private final Provider<GetCinePlusCategoriesUseCase> getCinePlusCategoriesUseCaseProvider;

  private final Provider<GetCinePlusTopContentUseCase> getCinePlusTopContentUseCaseProvider;

  private final Provider<GetCinePlusRecommendedContentUseCase> getCinePlusRecommendedContentUseCaseProvider;

  private final Provider<GetCinePlusContentTrailerUseCase> getCinePlusContentTrailerUseCaseProvider;

  private final Provider<GetBaseUrlUseCase> getBaseUrlUseCaseProvider;

  private final Provider<GetSubscriberDetailUseCase> getSubscriberDetailUseCaseProvider;

  /**
   * The field and parameter names say subscription while the type is GetSubscriberInfoUseCase.
   * Only the type decides what gets injected, so renaming the field leaves the dependency graph
   * unchanged.
   */
  private final Provider<GetSubscriberInfoUseCase> getSubscriptionInfoUseCaseProvider;

  private final Provider<GetSearchShowcaseUseCase> getSearchShowcaseUseCaseProvider;

  private final Provider<GetFeaturedBannerUseCase> getFeaturedBannerUseCaseProvider;

  private final Provider<ConfigService> configServiceProvider;

  private final Provider<DrmService> drmServiceProvider;

  private final Provider<GetDrmTokenUseCase> drmTokenUseCaseProvider;

  private final Provider<GetMediaInfoUseCase> mediaInfoUseCaseProvider;

  private final Provider<GetWatermarkUseCase> watermarkUseCaseProvider;

  /**
   * WatchHistoryUseCase and SportsWatchHistoryUseCase, like AppUseCase, come from the usecase
   * package rather than the networkcall domain package. Each is its own type, so the graph must
   * supply a separate binding for each.
   */
  private final Provider<WatchHistoryUseCase> watchHistoryUseCaseProvider;

  private final Provider<SportsWatchHistoryUseCase> sportsWatchHistoryUseCaseProvider;

  private final Provider<GetFilmStripUseCase> filmStripUseCaseProvider;

  private final Provider<StbLauncherConfig> stbLauncherConfigProvider;

  private final Provider<GetWishlistUseCase> wishlistUseCaseProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  /**
   * This field holds a ContentUpdater even though it is named channelManager. The same name is
   * passed unchanged to the view model constructor parameter.
   */
  private final Provider<ContentUpdater> channelManagerProvider;

  /**
   * The type is BannerAdsUseCase, without the Get prefix that the field and parameter names carry.
   */
  private final Provider<BannerAdsUseCase> getBannerAdsUseCaseProvider;

  private final Provider<GetSplashUseCase> getSplashUseCaseProvider;

  /**
   * This is the last dependency. It must stay last in get(), create() and newInstance() to mirror
   * the view model constructor.
   */
  private final Provider<GetCinePlusCategoryPositionsConfig> getCinePlusCategoryPositionsConfigProvider;

  /**
   * Only stores the providers and resolves nothing. A dependency that is costly to build is not
   * touched until get() runs. Dagger normally reaches this constructor through create(). A null
   * provider is stored as is and fails with a NullPointerException only when get() dereferences
   * it.
   */
  public CinePlusViewModel_Factory(Provider<AppUseCase> appUseCaseProvider,
      Provider<GetBtbnUseCase> getBtbnUseCaseProvider,
      Provider<GetFingerPrintUseCase> getFingerPrintUseCaseProvider,
      Provider<GetCinePlusCategoriesUseCase> getCinePlusCategoriesUseCaseProvider,
      Provider<GetCinePlusTopContentUseCase> getCinePlusTopContentUseCaseProvider,
      Provider<GetCinePlusRecommendedContentUseCase> getCinePlusRecommendedContentUseCaseProvider,
      Provider<GetCinePlusContentTrailerUseCase> getCinePlusContentTrailerUseCaseProvider,
      Provider<GetBaseUrlUseCase> getBaseUrlUseCaseProvider,
      Provider<GetSubscriberDetailUseCase> getSubscriberDetailUseCaseProvider,
      Provider<GetSubscriberInfoUseCase> getSubscriptionInfoUseCaseProvider,
      Provider<GetSearchShowcaseUseCase> getSearchShowcaseUseCaseProvider,
      Provider<GetFeaturedBannerUseCase> getFeaturedBannerUseCaseProvider,
      Provider<ConfigService> configServiceProvider, Provider<DrmService> drmServiceProvider,
      Provider<GetDrmTokenUseCase> drmTokenUseCaseProvider,
      Provider<GetMediaInfoUseCase> mediaInfoUseCaseProvider,
      Provider<GetWatermarkUseCase> watermarkUseCaseProvider,
      Provider<WatchHistoryUseCase> watchHistoryUseCaseProvider,
      Provider<SportsWatchHistoryUseCase> sportsWatchHistoryUseCaseProvider,
      Provider<GetFilmStripUseCase> filmStripUseCaseProvider,
      Provider<StbLauncherConfig> stbLauncherConfigProvider,
      Provider<GetWishlistUseCase> wishlistUseCaseProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ContentUpdater> channelManagerProvider,
      Provider<BannerAdsUseCase> getBannerAdsUseCaseProvider,
      Provider<GetSplashUseCase> getSplashUseCaseProvider,
      Provider<GetCinePlusCategoryPositionsConfig> getCinePlusCategoryPositionsConfigProvider) {
    // These are plain reference copies into final fields, so the factory does not change after
    // construction. Every thread that sees it reads the same providers.
    this.appUseCaseProvider = appUseCaseProvider;
    this.getBtbnUseCaseProvider = getBtbnUseCaseProvider;
    this.getFingerPrintUseCaseProvider = getFingerPrintUseCaseProvider;
    this.getCinePlusCategoriesUseCaseProvider = getCinePlusCategoriesUseCaseProvider;
    this.getCinePlusTopContentUseCaseProvider = getCinePlusTopContentUseCaseProvider;
    this.getCinePlusRecommendedContentUseCaseProvider = getCinePlusRecommendedContentUseCaseProvider;
    this.getCinePlusContentTrailerUseCaseProvider = getCinePlusContentTrailerUseCaseProvider;
    this.getBaseUrlUseCaseProvider = getBaseUrlUseCaseProvider;
    this.getSubscriberDetailUseCaseProvider = getSubscriberDetailUseCaseProvider;
    this.getSubscriptionInfoUseCaseProvider = getSubscriptionInfoUseCaseProvider;
    this.getSearchShowcaseUseCaseProvider = getSearchShowcaseUseCaseProvider;
    this.getFeaturedBannerUseCaseProvider = getFeaturedBannerUseCaseProvider;
    this.configServiceProvider = configServiceProvider;
    this.drmServiceProvider = drmServiceProvider;
    this.drmTokenUseCaseProvider = drmTokenUseCaseProvider;
    this.mediaInfoUseCaseProvider = mediaInfoUseCaseProvider;
    this.watermarkUseCaseProvider = watermarkUseCaseProvider;
    this.watchHistoryUseCaseProvider = watchHistoryUseCaseProvider;
    this.sportsWatchHistoryUseCaseProvider = sportsWatchHistoryUseCaseProvider;
    this.filmStripUseCaseProvider = filmStripUseCaseProvider;
    this.stbLauncherConfigProvider = stbLauncherConfigProvider;
    this.wishlistUseCaseProvider = wishlistUseCaseProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.channelManagerProvider = channelManagerProvider;
    this.getBannerAdsUseCaseProvider = getBannerAdsUseCaseProvider;
    this.getSplashUseCaseProvider = getSplashUseCaseProvider;
    this.getCinePlusCategoryPositionsConfigProvider = getCinePlusCategoryPositionsConfigProvider;
  }

  /**
   * Every call builds a new CinePlusViewModel. Whether a dependency instance is shared between
   * calls depends on how that dependency's own binding is scoped, not on this factory.
   */
  @Override
  public CinePlusViewModel get() {
    // Java evaluates arguments left to right, so the providers are asked in declaration order. If
    // the eleventh, the GetSearchShowcaseUseCase provider, throws, the first ten have already
    // produced instances and no view model is built.
    return newInstance(appUseCaseProvider.get(), getBtbnUseCaseProvider.get(), getFingerPrintUseCaseProvider.get(), getCinePlusCategoriesUseCaseProvider.get(), getCinePlusTopContentUseCaseProvider.get(), getCinePlusRecommendedContentUseCaseProvider.get(), getCinePlusContentTrailerUseCaseProvider.get(), getBaseUrlUseCaseProvider.get(), getSubscriberDetailUseCaseProvider.get(), getSubscriptionInfoUseCaseProvider.get(), getSearchShowcaseUseCaseProvider.get(), getFeaturedBannerUseCaseProvider.get(), configServiceProvider.get(), drmServiceProvider.get(), drmTokenUseCaseProvider.get(), mediaInfoUseCaseProvider.get(), watermarkUseCaseProvider.get(), watchHistoryUseCaseProvider.get(), sportsWatchHistoryUseCaseProvider.get(), filmStripUseCaseProvider.get(), stbLauncherConfigProvider.get(), wishlistUseCaseProvider.get(), dataStoreManagerProvider.get(), analyticsManagerProvider.get(), channelManagerProvider.get(), getBannerAdsUseCaseProvider.get(), getSplashUseCaseProvider.get(), getCinePlusCategoryPositionsConfigProvider.get());
  }

  /**
   * This is the static entry point a Dagger component uses to build the factory from its provider
   * graph. It adds nothing beyond the constructor, so both must take the same 28 providers in the
   * same order.
   */
  public static CinePlusViewModel_Factory create(Provider<AppUseCase> appUseCaseProvider,
      Provider<GetBtbnUseCase> getBtbnUseCaseProvider,
      Provider<GetFingerPrintUseCase> getFingerPrintUseCaseProvider,
      Provider<GetCinePlusCategoriesUseCase> getCinePlusCategoriesUseCaseProvider,
      Provider<GetCinePlusTopContentUseCase> getCinePlusTopContentUseCaseProvider,
      Provider<GetCinePlusRecommendedContentUseCase> getCinePlusRecommendedContentUseCaseProvider,
      Provider<GetCinePlusContentTrailerUseCase> getCinePlusContentTrailerUseCaseProvider,
      Provider<GetBaseUrlUseCase> getBaseUrlUseCaseProvider,
      Provider<GetSubscriberDetailUseCase> getSubscriberDetailUseCaseProvider,
      Provider<GetSubscriberInfoUseCase> getSubscriptionInfoUseCaseProvider,
      Provider<GetSearchShowcaseUseCase> getSearchShowcaseUseCaseProvider,
      Provider<GetFeaturedBannerUseCase> getFeaturedBannerUseCaseProvider,
      Provider<ConfigService> configServiceProvider, Provider<DrmService> drmServiceProvider,
      Provider<GetDrmTokenUseCase> drmTokenUseCaseProvider,
      Provider<GetMediaInfoUseCase> mediaInfoUseCaseProvider,
      Provider<GetWatermarkUseCase> watermarkUseCaseProvider,
      Provider<WatchHistoryUseCase> watchHistoryUseCaseProvider,
      Provider<SportsWatchHistoryUseCase> sportsWatchHistoryUseCaseProvider,
      Provider<GetFilmStripUseCase> filmStripUseCaseProvider,
      Provider<StbLauncherConfig> stbLauncherConfigProvider,
      Provider<GetWishlistUseCase> wishlistUseCaseProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ContentUpdater> channelManagerProvider,
      Provider<BannerAdsUseCase> getBannerAdsUseCaseProvider,
      Provider<GetSplashUseCase> getSplashUseCaseProvider,
      Provider<GetCinePlusCategoryPositionsConfig> getCinePlusCategoryPositionsConfigProvider) {
    // Returns a new factory on each call; keeping and reusing it is up to the caller.
    return new CinePlusViewModel_Factory(appUseCaseProvider, getBtbnUseCaseProvider, getFingerPrintUseCaseProvider, getCinePlusCategoriesUseCaseProvider, getCinePlusTopContentUseCaseProvider, getCinePlusRecommendedContentUseCaseProvider, getCinePlusContentTrailerUseCaseProvider, getBaseUrlUseCaseProvider, getSubscriberDetailUseCaseProvider, getSubscriptionInfoUseCaseProvider, getSearchShowcaseUseCaseProvider, getFeaturedBannerUseCaseProvider, configServiceProvider, drmServiceProvider, drmTokenUseCaseProvider, mediaInfoUseCaseProvider, watermarkUseCaseProvider, watchHistoryUseCaseProvider, sportsWatchHistoryUseCaseProvider, filmStripUseCaseProvider, stbLauncherConfigProvider, wishlistUseCaseProvider, dataStoreManagerProvider, analyticsManagerProvider, channelManagerProvider, getBannerAdsUseCaseProvider, getSplashUseCaseProvider, getCinePlusCategoryPositionsConfigProvider);
  }

  /**
   * Builds the view model from dependencies that are already resolved, without going through any
   * provider. get() delegates here, and because the method is public and static, code that holds
   * concrete instances can call it directly.
   */
  public static CinePlusViewModel newInstance(AppUseCase appUseCase, GetBtbnUseCase getBtbnUseCase,
      GetFingerPrintUseCase getFingerPrintUseCase,
      GetCinePlusCategoriesUseCase getCinePlusCategoriesUseCase,
      GetCinePlusTopContentUseCase getCinePlusTopContentUseCase,
      GetCinePlusRecommendedContentUseCase getCinePlusRecommendedContentUseCase,
      GetCinePlusContentTrailerUseCase getCinePlusContentTrailerUseCase,
      GetBaseUrlUseCase getBaseUrlUseCase, GetSubscriberDetailUseCase getSubscriberDetailUseCase,
      GetSubscriberInfoUseCase getSubscriptionInfoUseCase,
      GetSearchShowcaseUseCase getSearchShowcaseUseCase,
      GetFeaturedBannerUseCase getFeaturedBannerUseCase, ConfigService configService,
      DrmService drmService, GetDrmTokenUseCase drmTokenUseCase,
      GetMediaInfoUseCase mediaInfoUseCase, GetWatermarkUseCase watermarkUseCase,
      WatchHistoryUseCase watchHistoryUseCase,
      SportsWatchHistoryUseCase sportsWatchHistoryUseCase,
      GetFilmStripUseCase filmStripUseCase, StbLauncherConfig stbLauncherConfig,
      GetWishlistUseCase wishlistUseCase, DataStoreManager dataStoreManager,
      AnalyticsManager analyticsManager, ContentUpdater channelManager,
      BannerAdsUseCase getBannerAdsUseCase, GetSplashUseCase getSplashUseCase,
      GetCinePlusCategoryPositionsConfig getCinePlusCategoryPositionsConfig) {
    // Passes the arguments straight to the CinePlusViewModel constructor in the same order, with
    // no null checks, so any handling of null belongs to the view model.
    return new CinePlusViewModel(appUseCase, getBtbnUseCase, getFingerPrintUseCase, getCinePlusCategoriesUseCase, getCinePlusTopContentUseCase, getCinePlusRecommendedContentUseCase, getCinePlusContentTrailerUseCase, getBaseUrlUseCase, getSubscriberDetailUseCase, getSubscriptionInfoUseCase, getSearchShowcaseUseCase, getFeaturedBannerUseCase, configService, drmService, drmTokenUseCase, mediaInfoUseCase, watermarkUseCase, watchHistoryUseCase, sportsWatchHistoryUseCase, filmStripUseCase, stbLauncherConfig, wishlistUseCase, dataStoreManager, analyticsManager, channelManager, getBannerAdsUseCase, getSplashUseCase, getCinePlusCategoryPositionsConfig);
  }
}
