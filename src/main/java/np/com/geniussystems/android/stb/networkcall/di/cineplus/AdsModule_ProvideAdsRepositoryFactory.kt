/*
 * Wraps an AdsDataSource in AdsRepositoryImpl and binds the result as an AdsRepository.
 * AdsDataSource is the type AdsModule_ProvideAdsDataSourceFactory yields. get() pulls the data
 * source from its Provider and delegates to the static provideAdsRepository, which the component
 * can also call directly when it already holds a data source.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import app.data.repository.AdsRepositoryImpl
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import np.com.geniussystems.android.stb.networkcall.data.source.ads.AdsDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.ads.AdsRepository
import javax.inject.Provider

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public class AdsModule_ProvideAdsRepositoryFactory(
    private val adsDataSourceProvider: Provider<AdsDataSource>,
) : Factory<AdsRepository> {
    /**
     * Each call builds a new AdsRepositoryImpl; the binding carries no scope, so caching, if any,
     * happens in the component.
     */
    override fun `get`(): AdsRepository = provideAdsRepository(adsDataSourceProvider.get())

    public companion object {
        @JvmStatic
        public fun create(adsDataSourceProvider: Provider<AdsDataSource>): AdsModule_ProvideAdsRepositoryFactory =
                AdsModule_ProvideAdsRepositoryFactory(adsDataSourceProvider)

        // The null check never fires here because the value comes from a constructor call.
        @JvmStatic
        public fun provideAdsRepository(adsDataSource: AdsDataSource): AdsRepository =
                Preconditions.checkNotNullFromProvides(AdsRepositoryImpl(adsDataSource))
    }
}
