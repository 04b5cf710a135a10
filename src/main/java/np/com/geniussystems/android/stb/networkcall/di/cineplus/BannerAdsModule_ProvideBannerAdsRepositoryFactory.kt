/*
 * Builds a BannerAdsRepository from the BannerAdsDataSource that
 * BannerAdsModule_ProvideBannerAdsDataSourceFactory yields, by wrapping it in
 * BannerAdsRepositoryImpl. get() and the static provideBannerAdsRepository share one construction
 * path, and get() only adds the lookup through the Provider. The empty QualifierMetadata means no
 * qualifier is involved, so an unqualified BannerAdsDataSource binding satisfies it.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import app.data.repository.BannerAdsRepositoryImpl
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import np.com.geniussystems.android.stb.networkcall.data.source.banner.BannerAdsDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.banner.BannerAdsRepository
import javax.inject.Provider

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public class BannerAdsModule_ProvideBannerAdsRepositoryFactory(
    private val bannerAdsDataSourceProvider: Provider<BannerAdsDataSource>,
) : Factory<BannerAdsRepository> {
    /**
     * Nothing is cached: each call resolves the data source and creates a new repository.
     */
    override fun `get`(): BannerAdsRepository = provideBannerAdsRepository(bannerAdsDataSourceProvider.get())

    public companion object {
        @JvmStatic
        public fun create(bannerAdsDataSourceProvider: Provider<BannerAdsDataSource>):
                BannerAdsModule_ProvideBannerAdsRepositoryFactory =
                BannerAdsModule_ProvideBannerAdsRepositoryFactory(bannerAdsDataSourceProvider)

        // Being static, this lets the component build the repository without a factory instance
        // once it already has the data source.
        @JvmStatic
        public fun provideBannerAdsRepository(bannerAdsDataSource: BannerAdsDataSource): BannerAdsRepository =
                Preconditions.checkNotNullFromProvides(BannerAdsRepositoryImpl(bannerAdsDataSource))
    }
}
