/*
 * Creates PackageBuyViewModel instances for Dagger from six use case providers. The constructor or
 * create() only stores them; get() queries each once, in field order, and passes the results to
 * newInstance, which calls the PackageBuyViewModel constructor, so every get() yields a new view
 * model. Whether the use cases themselves are shared depends on the providers' bindings.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import usecase.AppUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetKhaltiConfigUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetOfferUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageBuyUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageListUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWalletInfoUseCase;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PackageBuyViewModel_Factory implements Factory<PackageBuyViewModel> {
  /**
   * Set once in the constructor and never reassigned; the factory holds providers rather than use
   * cases, so nothing is obtained before get().
   */
  private final Provider<GetPackageListUseCase> getPackageListUseCaseProvider;

  private final Provider<GetWalletInfoUseCase> getWalletInfoUseCaseProvider;

  private final Provider<GetKhaltiConfigUseCase> getKhaltiConfigUseCaseProvider;

  private final Provider<GetPackageBuyUseCase> getPackageBuyUseCaseProvider;

  private final Provider<GetOfferUseCase> getOfferUseCaseProvider;

  private final Provider<AppUseCase> appUseCaseProvider;

  public PackageBuyViewModel_Factory(
      Provider<GetPackageListUseCase> getPackageListUseCaseProvider,
      Provider<GetWalletInfoUseCase> getWalletInfoUseCaseProvider,
      Provider<GetKhaltiConfigUseCase> getKhaltiConfigUseCaseProvider,
      Provider<GetPackageBuyUseCase> getPackageBuyUseCaseProvider,
      Provider<GetOfferUseCase> getOfferUseCaseProvider, Provider<AppUseCase> appUseCaseProvider) {
    this.getPackageListUseCaseProvider = getPackageListUseCaseProvider;
    this.getWalletInfoUseCaseProvider = getWalletInfoUseCaseProvider;
    this.getKhaltiConfigUseCaseProvider = getKhaltiConfigUseCaseProvider;
    this.getPackageBuyUseCaseProvider = getPackageBuyUseCaseProvider;
    this.getOfferUseCaseProvider = getOfferUseCaseProvider;
    this.appUseCaseProvider = appUseCaseProvider;
  }

  @Override
  public PackageBuyViewModel get() {
    // Arguments are evaluated left to right, so appUseCaseProvider is queried last; an exception
    // from any provider ends the call before the view model is constructed, and the providers
    // after it stay unqueried.
    return newInstance(getPackageListUseCaseProvider.get(), getWalletInfoUseCaseProvider.get(), getKhaltiConfigUseCaseProvider.get(), getPackageBuyUseCaseProvider.get(), getOfferUseCaseProvider.get(), appUseCaseProvider.get());
  }

  /**
   * Static twin of the constructor with the same parameter order; it queries none of the
   * providers.
   */
  public static PackageBuyViewModel_Factory create(
      Provider<GetPackageListUseCase> getPackageListUseCaseProvider,
      Provider<GetWalletInfoUseCase> getWalletInfoUseCaseProvider,
      Provider<GetKhaltiConfigUseCase> getKhaltiConfigUseCaseProvider,
      Provider<GetPackageBuyUseCase> getPackageBuyUseCaseProvider,
      Provider<GetOfferUseCase> getOfferUseCaseProvider, Provider<AppUseCase> appUseCaseProvider) {
    return new PackageBuyViewModel_Factory(getPackageListUseCaseProvider, getWalletInfoUseCaseProvider, getKhaltiConfigUseCaseProvider, getPackageBuyUseCaseProvider, getOfferUseCaseProvider, appUseCaseProvider);
  }

  /**
   * Direct path for callers that already hold all six use cases, bypassing the providers; each
   * call constructs a new view model with the arguments in the order given.
   */
  public static PackageBuyViewModel newInstance(GetPackageListUseCase getPackageListUseCase,
      GetWalletInfoUseCase getWalletInfoUseCase, GetKhaltiConfigUseCase getKhaltiConfigUseCase,
      GetPackageBuyUseCase getPackageBuyUseCase, GetOfferUseCase getOfferUseCase,
      AppUseCase appUseCase) {
    return new PackageBuyViewModel(getPackageListUseCase, getWalletInfoUseCase, getKhaltiConfigUseCase, getPackageBuyUseCase, getOfferUseCase, appUseCase);
  }
}
