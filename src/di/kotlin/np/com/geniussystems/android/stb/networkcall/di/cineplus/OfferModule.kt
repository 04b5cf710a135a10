/*
 * Builds the offer chain: the ApiService qualified "client-api-service" becomes an
 * OfferDataSource, that becomes an OfferRepository, and the repository with a KeyProvider becomes
 * a GetOfferUseCase. Each method only forwards its arguments to the static method of the same name
 * on a class named after this module and that method.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.offer.OfferDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.offer.OfferRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetOfferUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Hands each binding on to its committed factory.
 */
@Module
@InstallIn(SingletonComponent::class)
object OfferModule {
    @Provides
    fun provideOfferDataSource(@Named("client-api-service") apiService: ApiService): OfferDataSource =
        OfferModule_ProvideOfferDataSourceFactory.provideOfferDataSource(apiService)

    @Provides
    fun provideOfferRepository(offerDataSource: OfferDataSource): OfferRepository =
        OfferModule_ProvideOfferRepositoryFactory.provideOfferRepository(offerDataSource)

    /**
     * The KeyProvider comes from CinePlusModule's unscoped binding, which is called once for this
     * use case.
     */
    @Provides
    fun provideOfferUseCase(offerRepository: OfferRepository, keyProvider: KeyProvider): GetOfferUseCase =
        OfferModule_ProvideOfferUseCaseFactory.provideOfferUseCase(offerRepository, keyProvider)
}
