/*
 * Wraps an ApiService in CinePlusDataSourceImpl and binds it as a CinePlusDataSource, the type
 * CinePlusModule_ProvideCinePlusRepositoryFactory takes. This starts the CinePlus chain. As with
 * the ads and banner data sources, QualifierMetadata names javax.inject.Named, so a named
 * qualifier takes part in this binding.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import np.com.geniussystems.android.stb.networkcall.data.source.cineplus.CinePlusDataSource
import np.com.geniussystems.android.stb.networkcall.data.source.cineplus.CinePlusDataSourceImpl
import np.com.geniussystems.android.stb.networkcall.service.ApiService
import javax.inject.Provider

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
public class CinePlusModule_ProvideCinePlusDataSourceFactory(
    private val apiServiceProvider: Provider<ApiService>,
) : Factory<CinePlusDataSource> {
    /**
     * Resolves the ApiService and builds a new data source on every call.
     */
    override fun `get`(): CinePlusDataSource = provideCinePlusDataSource(apiServiceProvider.get())

    public companion object {
        // create only stores the provider.
        @JvmStatic
        public fun create(apiServiceProvider: Provider<ApiService>):
                CinePlusModule_ProvideCinePlusDataSourceFactory = CinePlusModule_ProvideCinePlusDataSourceFactory(apiServiceProvider)

        // The constructor result is never null, so the check returns it unchanged.
        @JvmStatic
        public fun provideCinePlusDataSource(apiService: ApiService): CinePlusDataSource =
                Preconditions.checkNotNullFromProvides(CinePlusDataSourceImpl(apiService))
    }
}
