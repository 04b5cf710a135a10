/*
 * Turns an ApiService into a FeaturedBannerDataSource for injection by constructing a
 * FeaturedBannerDataSourceImpl around it. The ApiService provider is stored at creation, and get
 * is the only place it is called. This makes get the point where the service is resolved.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import banner.FeaturedBannerDataSourceImpl
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.data.source.banner.FeaturedBannerDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * The binding carries a javax.inject.Named qualifier per QualifierMetadata and has no scope, so
 * this class caches nothing.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public class FeaturedBannerModule_ProvideFeaturedBannerDataSourceFactory(
  private val apiServiceProvider: Provider<ApiService>
) : Factory<FeaturedBannerDataSource> {
  /**
   * Every call asks the provider again and returns a separate FeaturedBannerDataSourceImpl
   * instance.
   */
  public override fun get(): FeaturedBannerDataSource =
      provideFeaturedBannerDataSource(apiServiceProvider.get())

  public companion object {
    @JvmStatic
    public fun create(apiServiceProvider: Provider<ApiService>):
        FeaturedBannerModule_ProvideFeaturedBannerDataSourceFactory =
        FeaturedBannerModule_ProvideFeaturedBannerDataSourceFactory(apiServiceProvider)

    // The static form lets callers build the data source from an existing ApiService without a
    // provider. Null is rejected with a NullPointerException.
    @JvmStatic
    public fun provideFeaturedBannerDataSource(apiService: ApiService): FeaturedBannerDataSource =
        Preconditions.checkNotNullFromProvides(FeaturedBannerDataSourceImpl(apiService))
  }
}
