package np.com.geniussystems.android.stb.networkcall.data.source.btbn;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.welrerio.BtbnSourceImpl;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

/**
 * No scope is recorded, so every get() builds a new BtbnSourceImpl. Sharing one instance needs
 * a scope annotation on the bound class or on the binding.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class BtbnDataSourceImpl_Factory implements Factory<BtbnSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public BtbnDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public BtbnSourceImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  public static BtbnDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new BtbnDataSourceImpl_Factory(apiServiceProvider);
  }

  /**
   * Builds directly from the given ApiService, without going through any provider.
   */
  public static BtbnSourceImpl newInstance(ApiService apiService) {
    return new BtbnSourceImpl(apiService);
  }
}
