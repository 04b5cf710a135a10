/*
 * Creates SplashDataSourceImpl objects whose only dependency is an ApiService taken from the
 * stored Provider. The provider is resolved inside get() on each request rather than at
 * construction, and the unscoped result is never reused.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.splash;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

import app.splash.SplashDataSourceImpl;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class SplashDataSourceImpl_Factory implements Factory<SplashDataSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public SplashDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public SplashDataSourceImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  public static SplashDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new SplashDataSourceImpl_Factory(apiServiceProvider);
  }

  /**
   * Lets callers that already hold an ApiService build the data source without going through a
   * factory instance.
   */
  public static SplashDataSourceImpl newInstance(ApiService apiService) {
    return new SplashDataSourceImpl(apiService);
  }
}
