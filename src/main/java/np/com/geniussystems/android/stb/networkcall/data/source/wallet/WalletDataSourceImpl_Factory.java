/*
 * Makes WalletDataSourceImpl objects for dependency injection, each holding an ApiService fetched
 * from the stored Provider at request time. Nothing is cached: the scope metadata is empty and
 * get() constructs anew on each call.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.wallet;

import app.wallet.WalletDataSourceImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class WalletDataSourceImpl_Factory implements Factory<WalletDataSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public WalletDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public WalletDataSourceImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  /**
   * Adds no checks on the provider, so a null one is stored and only fails once get() calls it.
   */
  public static WalletDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new WalletDataSourceImpl_Factory(apiServiceProvider);
  }

  public static WalletDataSourceImpl newInstance(ApiService apiService) {
    return new WalletDataSourceImpl(apiService);
  }
}
