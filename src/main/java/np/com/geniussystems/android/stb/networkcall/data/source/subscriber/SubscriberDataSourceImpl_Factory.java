/*
 * Provides SubscriberDataSourceImpl, from the app.subscriber2 package, to the injection graph. The
 * factory keeps only a Provider of ApiService; each get() asks that provider for a service and
 * constructs a new data source through newInstance, so no two calls share an object.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.subscriber;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

import app.subscriber2.SubscriberDataSourceImpl;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class SubscriberDataSourceImpl_Factory implements Factory<SubscriberDataSourceImpl> {
  /**
   * Read once per get() call and never during construction, so the binding need not be resolvable
   * until get() runs.
   */
  private final Provider<ApiService> apiServiceProvider;

  public SubscriberDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public SubscriberDataSourceImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  public static SubscriberDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new SubscriberDataSourceImpl_Factory(apiServiceProvider);
  }

  public static SubscriberDataSourceImpl newInstance(ApiService apiService) {
    return new SubscriberDataSourceImpl(apiService);
  }
}
