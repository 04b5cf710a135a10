/*
 * Layers a FeaturedBannerRepositoryImpl over a FeaturedBannerDataSource drawn from a provider. The
 * data source is the type that the banner data source factory yields. Control runs from get into
 * the data source provider and then into the repository constructor.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.data.source.banner.FeaturedBannerDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.banner.FeaturedBannerRepository
import app.data.repository.FeaturedBannerRepositoryImpl

/**
 * Unscoped and unqualified, so every request for a FeaturedBannerRepository through this factory
 * yields a new object.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public class FeaturedBannerModule_ProviderFeaturedBannerRepositoryFactory(
  private val featuredBannerDataSourceProvider: Provider<FeaturedBannerDataSource>
) : Factory<FeaturedBannerRepository> {
  /**
   * The data source provider is called anew on every invocation, so one get call can itself
   * trigger construction further down the chain.
   */
  public override fun get(): FeaturedBannerRepository =
      providerFeaturedBannerRepository(featuredBannerDataSourceProvider.get())

  public companion object {
    @JvmStatic
    public fun create(featuredBannerDataSourceProvider: Provider<FeaturedBannerDataSource>):
        FeaturedBannerModule_ProviderFeaturedBannerRepositoryFactory =
        FeaturedBannerModule_ProviderFeaturedBannerRepositoryFactory(featuredBannerDataSourceProvider)

    // Callable without a provider when a data source instance is already at hand. A null result
    // fails fast with a NullPointerException.
    @JvmStatic
    public fun providerFeaturedBannerRepository(featuredBannerDataSource: FeaturedBannerDataSource):
        FeaturedBannerRepository =
        Preconditions.checkNotNullFromProvides(FeaturedBannerRepositoryImpl(featuredBannerDataSource))
  }
}
