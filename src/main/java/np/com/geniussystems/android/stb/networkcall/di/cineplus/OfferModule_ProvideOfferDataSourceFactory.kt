/*
 * Supplies the OfferDataSource binding by building OfferDataSourceImpl around an ApiService. get()
 * resolves the ApiService provider and calls the static provideOfferDataSource. That static method
 * is the one place where the concrete implementation is chosen.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.data.source.offer.OfferDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

import offer.OfferDataSourceImpl

/**
 * The javax.inject.Named qualifier recorded here means consumers must request OfferDataSource
 * under the same name.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
class OfferModule_ProvideOfferDataSourceFactory(
    private val apiServiceProvider: Provider<ApiService>,
) : Factory<OfferDataSource> {
    /**
     * Each call returns a newly built OfferDataSourceImpl.
     */
    override fun get(): OfferDataSource = provideOfferDataSource(apiServiceProvider.get())

    public companion object {
        @JvmStatic
        public fun create(apiServiceProvider: Provider<ApiService>): OfferModule_ProvideOfferDataSourceFactory =
            OfferModule_ProvideOfferDataSourceFactory(apiServiceProvider)

        @JvmStatic
        public fun provideOfferDataSource(apiService: ApiService): OfferDataSource =
            Preconditions.checkNotNullFromProvides(OfferDataSourceImpl(apiService))
    }
}
