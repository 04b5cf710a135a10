/*
 * Produces the config data source imported from app.wallet, wiring it to an ApiService obtained
 * from a stored Provider. Construction only saves the provider; each get() resolves it and builds
 * a new instance via newInstance, with no caching because the scope metadata is empty.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.wallet;

import app.wallet.KhaltiConfigDataSourceImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class KhaltiConfigDataSourceImpl_Factory implements Factory<KhaltiConfigDataSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public KhaltiConfigDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public KhaltiConfigDataSourceImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  public static KhaltiConfigDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new KhaltiConfigDataSourceImpl_Factory(apiServiceProvider);
  }

  /**
   * The one place the data source constructor is invoked; get() routes through it.
   */
  public static KhaltiConfigDataSourceImpl newInstance(ApiService apiService) {
    return new KhaltiConfigDataSourceImpl(apiService);
  }
}
