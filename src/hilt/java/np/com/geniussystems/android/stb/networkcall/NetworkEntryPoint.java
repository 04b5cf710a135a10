/*
 * Exposes the networkcall bindings of the singleton component to callers that fetch them directly,
 * for example through Hilt's EntryPoints.get on the application context. Each method is matched to
 * a binding by its return type only, so baseUrlUseCase() reaches provideUpdateBaseUrl whatever the
 * names. For unscoped bindings, each call runs the provider chain again, so two calls need not
 * return the same object; singleton bindings return the shared instance.
 */
package np.com.geniussystems.android.stb.networkcall;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.AdsUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.BannerAdsUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBaseUrlUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoriesUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoryDetailUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoryPositionsConfig;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContentTrailerUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContinueWatchingUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDaltaLinCategoriesUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDrmTokenUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFeaturedBannerUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFilmStripUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFingerPrintUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetKhaltiConfigUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetLikeDislikeUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetMediaInfoUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetMoviesDataUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetOfferUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageBuyUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageCouponInfoUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageHistoryUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageListUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPaymentConfigUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSearchShowcaseUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetShowsDataUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSplashUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberDetailUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberFullDetailUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberInfoUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetViewMoreUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWalletInfoUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWatermarkUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWishlistUseCase;
import np.com.geniussystems.android.stb.networkcall.service.ConfigService;

/**
 * The networkcall layer as the Hilt graph builds it, for code that Hilt does not inject (the tests
 * reach the use cases through it). Naming every use case here has Hilt check that it can build each.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface NetworkEntryPoint {
  ConfigService configService();

  AdsUseCase adsUseCase();

  BannerAdsUseCase bannerAdsUseCase();

  /**
   * Built directly on the "client-api-service" ApiService; no qualifier is needed here because the
   * use case type itself is unqualified.
   */
  GetBaseUrlUseCase baseUrlUseCase();

  /**
   * Each call builds a new Btbn data source and repository under the use case, but no KeyProvider.
   */
  GetBtbnUseCase btbnUseCase();

  /**
   * The first call from any method here that needs ApiService builds the singleton stack in
   * CinePlusModule; later calls reuse it.
   */
  GetCinePlusCategoriesUseCase cinePlusCategoriesUseCase();

  GetCinePlusCategoryDetailUseCase cinePlusCategoryDetailUseCase();

  /**
   * This type name has no UseCase suffix; only the type matters for the lookup, so the method name
   * can differ from it.
   */
  GetCinePlusCategoryPositionsConfig cinePlusCategoryPositionsConfig();

  GetCinePlusContentTrailerUseCase cinePlusContentTrailerUseCase();

  GetCinePlusContinueWatchingUseCase cinePlusContinueWatchingUseCase();

  GetCinePlusRecommendedContentUseCase cinePlusRecommendedContentUseCase();

  GetCinePlusTopContentUseCase cinePlusTopContentUseCase();

  GetDaltaLinCategoriesUseCase daltaLinCategoriesUseCase();

  /**
   * Built on the DrmRepository binding, which DrmTokenModule provides through
   * provideDrmTokenRepository.
   */
  GetDrmTokenUseCase drmTokenUseCase();

  GetFeaturedBannerUseCase featuredBannerUseCase();

  /**
   * Unlike most use cases in this list, the film-strip use case takes no KeyProvider.
   */
  GetFilmStripUseCase filmStripUseCase();

  GetFingerPrintUseCase fingerPrintUseCase();

  GetKhaltiConfigUseCase khaltiConfigUseCase();

  GetLikeDislikeUseCase likeDislikeUseCase();

  GetMediaInfoUseCase mediaInfoUseCase();

  /**
   * Reaches provideMoviesUseCase, whose repository comes from providerMoviesRepository; the method
   * names match neither each other nor this one.
   */
  GetMoviesDataUseCase moviesDataUseCase();

  GetOfferUseCase offerUseCase();

  GetPackageBuyUseCase packageBuyUseCase();

  GetPackageCouponInfoUseCase packageCouponInfoUseCase();

  GetPackageHistoryUseCase packageHistoryUseCase();

  GetPackageListUseCase packageListUseCase();

  GetPaymentConfigUseCase paymentConfigUseCase();

  GetSearchShowcaseUseCase searchShowcaseUseCase();

  GetShowsDataUseCase showsDataUseCase();

  GetSplashUseCase splashUseCase();

  GetSubscriberDetailUseCase subscriberDetailUseCase();

  GetSubscriberFullDetailUseCase subscriberFullDetailUseCase();

  GetSubscriberInfoUseCase subscriberInfoUseCase();

  GetViewMoreUseCase viewMoreUseCase();

  GetWalletInfoUseCase walletInfoUseCase();

  /**
   * The repository under this use case is provided by providerWatermarkShowcaseRepository, matched
   * by its WatermarkRepository return type.
   */
  GetWatermarkUseCase watermarkUseCase();

  /**
   * Each call runs provideKeyProvider once more for the use case it returns, as it does for every
   * use case built with a KeyProvider.
   */
  GetWishlistUseCase wishlistUseCase();
}
