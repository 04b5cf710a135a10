/*
 * Supplies SearchDataSourceImpl objects to the injection graph by wrapping a Provider of
 * ApiService. get() pulls an ApiService from that provider and passes it to newInstance, which
 * calls the constructor, so each call yields a new data source.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

import search.SearchDataSourceImpl;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class SearchDataSourceImpl_Factory implements Factory<SearchDataSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public SearchDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public SearchDataSourceImpl get() {
    // The provider is read here rather than in the constructor, so ApiService is resolved only
    // when a data source is actually requested.
    return newInstance(apiServiceProvider.get());
  }

  public static SearchDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new SearchDataSourceImpl_Factory(apiServiceProvider);
  }

  public static SearchDataSourceImpl newInstance(ApiService apiService) {
    return new SearchDataSourceImpl(apiService);
  }
}
