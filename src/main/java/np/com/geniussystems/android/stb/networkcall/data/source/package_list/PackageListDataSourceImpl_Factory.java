/*
 * Builds a new PackageListDataSourceImpl for each Dagger request, passing in the ApiService that
 * its provider returns at call time.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.package_list;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

import packagelist.PackageListDataSourceImpl;

/**
 * Both scope and qualifier metadata are empty: the binding is unscoped and matched by type alone,
 * unlike the Named-qualified factories beside it.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PackageListDataSourceImpl_Factory implements Factory<PackageListDataSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public PackageListDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public PackageListDataSourceImpl get() {
    // Each call allocates a new data source; nothing is stored between calls.
    return newInstance(apiServiceProvider.get());
  }

  public static PackageListDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new PackageListDataSourceImpl_Factory(apiServiceProvider);
  }

  public static PackageListDataSourceImpl newInstance(ApiService apiService) {
    return new PackageListDataSourceImpl(apiService);
  }
}
