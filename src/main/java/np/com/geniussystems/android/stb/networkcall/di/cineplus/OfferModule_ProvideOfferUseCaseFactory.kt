/*
 * Builds the GetOfferUseCase binding. Unlike the other use case factories here, it constructs the
 * concrete GetOfferUseImpl and returns it through the GetOfferUseCase type. get() resolves the
 * OfferRepository provider and then the KeyProvider provider, and hands both to
 * provideOfferUseCase.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.domain.repository.offer.OfferRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetOfferUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetOfferUseImpl
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class OfferModule_ProvideOfferUseCaseFactory(
    private val offerRepositoryProvider: Provider<OfferRepository>,
    private val keyProvider: Provider<KeyProvider>,
) : Factory<GetOfferUseCase> {
    /**
     * Repository first, key provider second, matching the parameter order of provideOfferUseCase;
     * each call yields a new use case.
     */
    override fun get(): GetOfferUseCase = provideOfferUseCase(offerRepositoryProvider.get(), keyProvider.get())

    public companion object {
        @JvmStatic
        public fun create(offerRepositoryProvider: Provider<OfferRepository>, keyProvider: Provider<KeyProvider>):
            OfferModule_ProvideOfferUseCaseFactory =
            OfferModule_ProvideOfferUseCaseFactory(offerRepositoryProvider, keyProvider)

        // Callers see only the GetOfferUseCase type, so switching the implementation class needs a
        // change here alone; Dagger's null check passes the new instance through.
        @JvmStatic
        public fun provideOfferUseCase(offerRepository: OfferRepository, keyProvider: KeyProvider):
            GetOfferUseCase =
            Preconditions.checkNotNullFromProvides(GetOfferUseImpl(offerRepository, keyProvider))
    }
}
