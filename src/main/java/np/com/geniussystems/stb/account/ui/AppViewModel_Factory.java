/*
 * Creates AppViewModel objects from eight dependencies: an AppUseCase, six network use cases and a
 * ConfigService. The factory keeps one provider per dependency. get resolves all eight and passes
 * them to newInstance, which runs the AppViewModel constructor. create is the static entry that
 * builds the factory from the providers. newInstance can also be called directly with ready
 * values, which skips the providers entirely.
 */
package np.com.geniussystems.stb.account.ui;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBaseUrlUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBtbnUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageHistoryUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageListUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPaymentConfigUseCase;
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetSubscriberFullDetailUseCase;
import np.com.geniussystems.android.stb.networkcall.service.ConfigService;

import usecase.AppUseCase;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AppViewModel_Factory implements Factory<AppViewModel> {
  /**
   * Providers are stored rather than values, so nothing is resolved until get runs. The fields
   * follow the constructor's parameter order, and get passes them on in that same order.
   */
  private final Provider<AppUseCase> appUseCaseProvider;

  private final Provider<GetBtbnUseCase> getBtbnUseCaseProvider;

  /**
   * The provider type is GetSubscriberFullDetailUseCase, but the field and parameter names say
   * getSubscriberDetailUseCase. Search by type when tracing where it goes.
   */
  private final Provider<GetSubscriberFullDetailUseCase> getSubscriberDetailUseCaseProvider;

  private final Provider<GetBaseUrlUseCase> getBaseUrlUseCaseProvider;

  private final Provider<ConfigService> configServiceProvider;

  private final Provider<GetPackageListUseCase> getPackageListUseCaseProvider;

  private final Provider<GetPackageHistoryUseCase> getPackageHistoryUseCaseProvider;

  private final Provider<GetPaymentConfigUseCase> getPaymentConfigUseCaseProvider;

  public AppViewModel_Factory(Provider<AppUseCase> appUseCaseProvider,
      Provider<GetBtbnUseCase> getBtbnUseCaseProvider,
      Provider<GetSubscriberFullDetailUseCase> getSubscriberDetailUseCaseProvider,
      Provider<GetBaseUrlUseCase> getBaseUrlUseCaseProvider,
      Provider<ConfigService> configServiceProvider,
      Provider<GetPackageListUseCase> getPackageListUseCaseProvider,
      Provider<GetPackageHistoryUseCase> getPackageHistoryUseCaseProvider,
      Provider<GetPaymentConfigUseCase> getPaymentConfigUseCaseProvider) {
    this.appUseCaseProvider = appUseCaseProvider;
    this.getBtbnUseCaseProvider = getBtbnUseCaseProvider;
    this.getSubscriberDetailUseCaseProvider = getSubscriberDetailUseCaseProvider;
    this.getBaseUrlUseCaseProvider = getBaseUrlUseCaseProvider;
    this.configServiceProvider = configServiceProvider;
    this.getPackageListUseCaseProvider = getPackageListUseCaseProvider;
    this.getPackageHistoryUseCaseProvider = getPackageHistoryUseCaseProvider;
    this.getPaymentConfigUseCaseProvider = getPaymentConfigUseCaseProvider;
  }

  @Override
  public AppViewModel get() {
    // Resolves the providers left to right in constructor order. If any provider throws, no
    // AppViewModel is built and the exception reaches the caller of get. Otherwise each call
    // yields a fresh AppViewModel, because newInstance always calls the constructor.
    return newInstance(appUseCaseProvider.get(), getBtbnUseCaseProvider.get(), getSubscriberDetailUseCaseProvider.get(), getBaseUrlUseCaseProvider.get(), configServiceProvider.get(), getPackageListUseCaseProvider.get(), getPackageHistoryUseCaseProvider.get(), getPaymentConfigUseCaseProvider.get());
  }

  public static AppViewModel_Factory create(Provider<AppUseCase> appUseCaseProvider,
      Provider<GetBtbnUseCase> getBtbnUseCaseProvider,
      Provider<GetSubscriberFullDetailUseCase> getSubscriberDetailUseCaseProvider,
      Provider<GetBaseUrlUseCase> getBaseUrlUseCaseProvider,
      Provider<ConfigService> configServiceProvider,
      Provider<GetPackageListUseCase> getPackageListUseCaseProvider,
      Provider<GetPackageHistoryUseCase> getPackageHistoryUseCaseProvider,
      Provider<GetPaymentConfigUseCase> getPaymentConfigUseCaseProvider) {
    // create does no checks of its own. A null provider is stored as is and fails with a
    // NullPointerException only when get calls it.
    return new AppViewModel_Factory(appUseCaseProvider, getBtbnUseCaseProvider, getSubscriberDetailUseCaseProvider, getBaseUrlUseCaseProvider, configServiceProvider, getPackageListUseCaseProvider, getPackageHistoryUseCaseProvider, getPaymentConfigUseCaseProvider);
  }

  public static AppViewModel newInstance(AppUseCase appUseCase, GetBtbnUseCase getBtbnUseCase,
      GetSubscriberFullDetailUseCase getSubscriberDetailUseCase,
      GetBaseUrlUseCase getBaseUrlUseCase, ConfigService configService,
      GetPackageListUseCase getPackageListUseCase,
      GetPackageHistoryUseCase getPackageHistoryUseCase,
      GetPaymentConfigUseCase getPaymentConfigUseCase) {
    // Nothing is cached here: every call constructs a new AppViewModel from exactly the values
    // given, in the order given.
    return new AppViewModel(appUseCase, getBtbnUseCase, getSubscriberDetailUseCase, getBaseUrlUseCase, configService, getPackageListUseCase, getPackageHistoryUseCase, getPaymentConfigUseCase);
  }
}
