package np.com.geniussystems.android.stb.networkcall;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBaseUrlUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoriesUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDaltaLinCategoriesUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetLikeDislikeUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageBuyUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageCouponInfoUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberDetailUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWalletInfoUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWishlistUseCase;
import np.com.geniussystems.android.stb.networkcall.service.ConfigService;

/**
 * The networkcall layer as the Hilt graph builds it, for code that Hilt does not inject (the tests
 * reach the use cases through it).
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface NetworkEntryPoint {
  ConfigService configService();

  GetBaseUrlUseCase baseUrlUseCase();

  GetBtbnUseCase btbnUseCase();

  GetCinePlusCategoriesUseCase cinePlusCategoriesUseCase();

  GetCinePlusTopContentUseCase cinePlusTopContentUseCase();

  GetDaltaLinCategoriesUseCase daltaLinCategoriesUseCase();

  GetWishlistUseCase wishlistUseCase();

  GetLikeDislikeUseCase likeDislikeUseCase();

  GetWalletInfoUseCase walletInfoUseCase();

  GetPackageBuyUseCase packageBuyUseCase();

  GetPackageCouponInfoUseCase packageCouponInfoUseCase();

  GetSubscriberDetailUseCase subscriberDetailUseCase();
}
