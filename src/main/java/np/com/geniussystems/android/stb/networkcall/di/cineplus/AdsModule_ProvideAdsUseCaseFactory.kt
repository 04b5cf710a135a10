/*
 * Builds an AdsUseCase by passing an AdsRepository and a KeyProvider to AdsUseCaseImpl, which
 * closes the ads chain of ApiService, data source, repository and use case. The repository is the
 * type AdsModule_ProvideAdsRepositoryFactory yields. Both dependencies stay behind Providers until
 * get() runs, and unlike the ads data-source factory, no qualifier is involved here.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import np.com.geniussystems.android.stb.networkcall.domain.repository.ads.AdsRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.AdsUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.AdsUseCaseImpl
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import javax.inject.Provider

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public class AdsModule_ProvideAdsUseCaseFactory(
    private val adsRepositoryProvider: Provider<AdsRepository>,
    private val keyProvider: Provider<KeyProvider>,
) : Factory<AdsUseCase> {
    /**
     * The repository provider is called before the key provider, so a failure resolving the
     * repository surfaces first; each call yields a new AdsUseCaseImpl.
     */
    override fun `get`(): AdsUseCase = provideAdsUseCase(adsRepositoryProvider.get(), keyProvider.get())

    public companion object {
        // create only stores the two providers, and nothing is resolved until get() runs.
        @JvmStatic
        public fun create(adsRepositoryProvider: Provider<AdsRepository>, keyProvider: Provider<KeyProvider>):
                AdsModule_ProvideAdsUseCaseFactory = AdsModule_ProvideAdsUseCaseFactory(adsRepositoryProvider,
                keyProvider)

        // The arguments are positional: the repository goes first and the key provider second, as
        // the AdsUseCaseImpl constructor takes them.
        @JvmStatic
        public fun provideAdsUseCase(adsRepository: AdsRepository, keyProvider: KeyProvider): AdsUseCase =
                Preconditions.checkNotNullFromProvides(AdsUseCaseImpl(adsRepository, keyProvider))
    }
}
