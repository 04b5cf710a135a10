/*
 * Wraps an ApiService in BannerAdsDataSourceImpl and binds it as a BannerAdsDataSource, mirroring
 * the ads data-source factory for the banner chain. get() resolves the service through its
 * Provider and delegates to the static provideBannerAdsDataSource. The javax.inject.Named entry in
 * QualifierMetadata marks that a named qualifier takes part in this binding.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import banner.BannerAdsDataSourceImpl
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import np.com.geniussystems.android.stb.networkcall.data.source.banner.BannerAdsDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService
import javax.inject.Provider

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
public class BannerAdsModule_ProvideBannerAdsDataSourceFactory(
    private val apiServiceProvider: Provider<ApiService>,
) : Factory<BannerAdsDataSource> {
    /**
     * Resolves the ApiService through its provider on every call and returns a new
     * BannerAdsDataSourceImpl each time.
     */
    override fun `get`(): BannerAdsDataSource = provideBannerAdsDataSource(apiServiceProvider.get())

    public companion object {
        // create only stores the provider; nothing is built until get() runs.
        @JvmStatic
        public fun create(apiServiceProvider: Provider<ApiService>):
                BannerAdsModule_ProvideBannerAdsDataSourceFactory =
                BannerAdsModule_ProvideBannerAdsDataSourceFactory(apiServiceProvider)

        // The non-null check passes the newly constructed instance through unchanged.
        @JvmStatic
        public fun provideBannerAdsDataSource(apiService: ApiService): BannerAdsDataSource =
                Preconditions.checkNotNullFromProvides(BannerAdsDataSourceImpl(apiService))
    }
}
