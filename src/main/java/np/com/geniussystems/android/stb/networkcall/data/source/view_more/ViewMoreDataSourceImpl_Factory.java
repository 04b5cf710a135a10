/*
 * Supplies ViewMoreDataSourceImpl objects built around an ApiService. The constructor and create()
 * store the Provider without touching it; get() resolves it and forwards the service to
 * newInstance, which callers can also use directly when an ApiService is already available.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.view_more;

import app.viewmore.ViewMoreDataSourceImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class ViewMoreDataSourceImpl_Factory implements Factory<ViewMoreDataSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public ViewMoreDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public ViewMoreDataSourceImpl get() {
    // Unscoped: a new ViewMoreDataSourceImpl is built on every call, and the provider is queried
    // again each time.
    return newInstance(apiServiceProvider.get());
  }

  public static ViewMoreDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new ViewMoreDataSourceImpl_Factory(apiServiceProvider);
  }

  public static ViewMoreDataSourceImpl newInstance(ApiService apiService) {
    return new ViewMoreDataSourceImpl(apiService);
  }
}
