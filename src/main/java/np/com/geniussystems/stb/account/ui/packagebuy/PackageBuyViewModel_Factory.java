/*
 * Constructs PackageBuyViewModel from six dependencies. Five are network use cases for wallet
 * info, Khalti config, package buying, offers and package coupon info. The sixth is the same
 * AppUseCase type that AppViewModel takes. create builds the factory from providers. get resolves
 * each provider and passes the values to newInstance, which runs the constructor.
 */
package np.com.geniussystems.stb.account.ui.packagebuy;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetKhaltiConfigUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetOfferUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageBuyUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageCouponInfoUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWalletInfoUseCase;

import usecase.AppUseCase;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PackageBuyViewModel_Factory implements Factory<PackageBuyViewModel> {
  /**
   * One provider per constructor parameter, in the same order. None is resolved until get runs, so
   * building the factory alone never touches the use cases.
   */
  private final Provider<GetWalletInfoUseCase> getWalletInfoUseCaseProvider;

  private final Provider<GetKhaltiConfigUseCase> getKhaltiConfigUseCaseProvider;

  private final Provider<GetPackageBuyUseCase> getPackageBuyUseCaseProvider;

  private final Provider<GetOfferUseCase> getOfferUseCaseProvider;

  private final Provider<GetPackageCouponInfoUseCase> getPackageCouponInfoUseCaseProvider;

  private final Provider<AppUseCase> appUseCaseProvider;

  public PackageBuyViewModel_Factory(Provider<GetWalletInfoUseCase> getWalletInfoUseCaseProvider,
      Provider<GetKhaltiConfigUseCase> getKhaltiConfigUseCaseProvider,
      Provider<GetPackageBuyUseCase> getPackageBuyUseCaseProvider,
      Provider<GetOfferUseCase> getOfferUseCaseProvider,
      Provider<GetPackageCouponInfoUseCase> getPackageCouponInfoUseCaseProvider,
      Provider<AppUseCase> appUseCaseProvider) {
    this.getWalletInfoUseCaseProvider = getWalletInfoUseCaseProvider;
    this.getKhaltiConfigUseCaseProvider = getKhaltiConfigUseCaseProvider;
    this.getPackageBuyUseCaseProvider = getPackageBuyUseCaseProvider;
    this.getOfferUseCaseProvider = getOfferUseCaseProvider;
    this.getPackageCouponInfoUseCaseProvider = getPackageCouponInfoUseCaseProvider;
    this.appUseCaseProvider = appUseCaseProvider;
  }

  @Override
  public PackageBuyViewModel get() {
    // Resolves the six providers left to right. An exception from any of them stops construction
    // and propagates to the caller. Otherwise each call returns a new PackageBuyViewModel.
    return newInstance(getWalletInfoUseCaseProvider.get(), getKhaltiConfigUseCaseProvider.get(), getPackageBuyUseCaseProvider.get(), getOfferUseCaseProvider.get(), getPackageCouponInfoUseCaseProvider.get(), appUseCaseProvider.get());
  }

  public static PackageBuyViewModel_Factory create(
      Provider<GetWalletInfoUseCase> getWalletInfoUseCaseProvider,
      Provider<GetKhaltiConfigUseCase> getKhaltiConfigUseCaseProvider,
      Provider<GetPackageBuyUseCase> getPackageBuyUseCaseProvider,
      Provider<GetOfferUseCase> getOfferUseCaseProvider,
      Provider<GetPackageCouponInfoUseCase> getPackageCouponInfoUseCaseProvider,
      Provider<AppUseCase> appUseCaseProvider) {
    // Matches the public constructor exactly and adds no validation. A null provider is kept and
    // fails only when get calls it.
    return new PackageBuyViewModel_Factory(getWalletInfoUseCaseProvider, getKhaltiConfigUseCaseProvider, getPackageBuyUseCaseProvider, getOfferUseCaseProvider, getPackageCouponInfoUseCaseProvider, appUseCaseProvider);
  }

  public static PackageBuyViewModel newInstance(GetWalletInfoUseCase getWalletInfoUseCase,
      GetKhaltiConfigUseCase getKhaltiConfigUseCase, GetPackageBuyUseCase getPackageBuyUseCase,
      GetOfferUseCase getOfferUseCase, GetPackageCouponInfoUseCase getPackageCouponInfoUseCase,
      AppUseCase appUseCase) {
    // Takes plain values rather than providers, so it can build the view model without any
    // provider. It never reuses an earlier instance.
    return new PackageBuyViewModel(getWalletInfoUseCase, getKhaltiConfigUseCase, getPackageBuyUseCase, getOfferUseCase, getPackageCouponInfoUseCase, appUseCase);
  }
}
