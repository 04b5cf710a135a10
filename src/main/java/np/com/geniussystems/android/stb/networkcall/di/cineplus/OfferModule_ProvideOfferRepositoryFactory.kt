/*
 * Supplies the OfferRepository binding as an OfferRepositoryImpl built from an OfferDataSource. In
 * this package it sits between OfferModule_ProvideOfferDataSourceFactory and
 * OfferModule_ProvideOfferUseCaseFactory. get() resolves the data source and passes it to the
 * static provideOfferRepository, which does the construction.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import app.data.repository.OfferRepositoryImpl

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.data.source.offer.OfferDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.offer.OfferRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class OfferModule_ProvideOfferRepositoryFactory(
    private val offerDataSourceProvider: Provider<OfferDataSource>,
) : Factory<OfferRepository> {
    /**
     * A new OfferRepositoryImpl is created on every call; nothing is stored between calls.
     */
    override fun get(): OfferRepository = provideOfferRepository(offerDataSourceProvider.get())

    public companion object {
        @JvmStatic
        public fun create(offerDataSourceProvider: Provider<OfferDataSource>):
            OfferModule_ProvideOfferRepositoryFactory =
            OfferModule_ProvideOfferRepositoryFactory(offerDataSourceProvider)

        // Because the value is a fresh constructor result, the null check never throws and returns
        // the instance unchanged.
        @JvmStatic
        public fun provideOfferRepository(offerDataSource: OfferDataSource): OfferRepository =
            Preconditions.checkNotNullFromProvides(OfferRepositoryImpl(offerDataSource))
    }
}
