/*
 * Builds ShowsDataSourceImpl instances for the injection graph from a held Provider of ApiService.
 * create() and the constructor only store the provider; get() resolves it and hands the result to
 * newInstance, the single place the constructor is called.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.shows;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

import shows.ShowsDataSourceImpl;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class ShowsDataSourceImpl_Factory implements Factory<ShowsDataSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public ShowsDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public ShowsDataSourceImpl get() {
    // Scope metadata is empty, so nothing is cached and every call returns a fresh object.
    return newInstance(apiServiceProvider.get());
  }

  public static ShowsDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new ShowsDataSourceImpl_Factory(apiServiceProvider);
  }

  public static ShowsDataSourceImpl newInstance(ApiService apiService) {
    return new ShowsDataSourceImpl(apiService);
  }
}
