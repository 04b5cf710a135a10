/*
 * Produces a fresh PackageBuyDataSourceImpl per Dagger request, built on the ApiService the stored
 * provider gives back at that moment.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.package_buy;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

import packagebuy.PackageBuyDataSourceImpl;

/**
 * Unscoped, with javax.inject.Named listed in the qualifier metadata, so a single instance is not
 * shared across injections.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class PackageBuyDataSourceImpl_Factory implements Factory<PackageBuyDataSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public PackageBuyDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public PackageBuyDataSourceImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  /**
   * Wraps the provider in a new factory; the provider itself is not invoked here, so nothing is
   * built until get().
   */
  public static PackageBuyDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new PackageBuyDataSourceImpl_Factory(apiServiceProvider);
  }

  public static PackageBuyDataSourceImpl newInstance(ApiService apiService) {
    return new PackageBuyDataSourceImpl(apiService);
  }
}
