/*
 * Builds a new PaymentConfigDataSourceImpl from an ApiService whenever Dagger requests one,
 * resolving the service through a stored provider at that moment.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.config;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import config.PaymentConfigDataSourceImpl;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

/**
 * Empty scope metadata means nothing is cached, and the listed javax.inject.Named qualifier is
 * recorded in this binding's metadata.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class PaymentConfigDataSourceImpl_Factory implements Factory<PaymentConfigDataSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public PaymentConfigDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public PaymentConfigDataSourceImpl get() {
    // The provider is asked on every call, so whether the ApiService is shared follows that
    // provider's own binding.
    return newInstance(apiServiceProvider.get());
  }

  public static PaymentConfigDataSourceImpl_Factory create(
      Provider<ApiService> apiServiceProvider) {
    return new PaymentConfigDataSourceImpl_Factory(apiServiceProvider);
  }

  public static PaymentConfigDataSourceImpl newInstance(ApiService apiService) {
    return new PaymentConfigDataSourceImpl(apiService);
  }
}
