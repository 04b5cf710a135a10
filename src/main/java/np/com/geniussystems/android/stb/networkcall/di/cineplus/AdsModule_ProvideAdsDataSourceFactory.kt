/*
 * Wraps an ApiService in an AdsDataSourceImpl and hands it to a Dagger component as an
 * AdsDataSource. get() takes the service from its Provider and passes it to the static
 * provideAdsDataSource, so both paths build the data source the same way. The javax.inject.Named
 * entry in QualifierMetadata marks that a named qualifier takes part in this binding.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import adsdatasource.AdsDataSourceImpl
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import np.com.geniussystems.android.stb.networkcall.data.source.ads.AdsDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService
import javax.inject.Provider

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
public class AdsModule_ProvideAdsDataSourceFactory(
    private val apiServiceProvider: Provider<ApiService>,
) : Factory<AdsDataSource> {
    /**
     * Calls the provider's get() and builds a new AdsDataSourceImpl on every call; the empty
     * ScopeMetadata marks the binding unscoped, so any reuse comes from the component.
     */
    override fun `get`(): AdsDataSource = provideAdsDataSource(apiServiceProvider.get())

    public companion object {
        @JvmStatic
        public fun create(apiServiceProvider: Provider<ApiService>): AdsModule_ProvideAdsDataSourceFactory =
                AdsModule_ProvideAdsDataSourceFactory(apiServiceProvider)

        // checkNotNullFromProvides throws only on null, and a constructor result is never null, so
        // the new instance comes straight back.
        @JvmStatic
        public fun provideAdsDataSource(apiService: ApiService): AdsDataSource =
                Preconditions.checkNotNullFromProvides(AdsDataSourceImpl(apiService))
    }
}
