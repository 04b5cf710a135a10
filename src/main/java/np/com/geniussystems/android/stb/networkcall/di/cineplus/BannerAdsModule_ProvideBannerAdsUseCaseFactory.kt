/*
 * Builds a BannerAdsUseCase by passing a BannerAdsRepository and a KeyProvider to
 * BannerAdsUseCaseImpl, which closes the banner chain of ApiService, data source, repository and
 * use case. Both dependencies are held as Providers and are resolved only inside get(), so
 * creating the factory never touches them. The shape matches the ads use-case factory and differs
 * only in the types it wires.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import np.com.geniussystems.android.stb.networkcall.domain.repository.banner.BannerAdsRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.BannerAdsUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.BannerAdsUseCaseImpl
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import javax.inject.Provider

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public class BannerAdsModule_ProvideBannerAdsUseCaseFactory(
    private val bannerAdsRepositoryProvider: Provider<BannerAdsRepository>,
    private val keyProvider: Provider<KeyProvider>,
) : Factory<BannerAdsUseCase> {
    /**
     * Evaluates the repository provider first and the key provider second, then returns a new
     * BannerAdsUseCaseImpl; nothing is cached between calls.
     */
    override fun `get`(): BannerAdsUseCase = provideBannerAdsUseCase(bannerAdsRepositoryProvider.get(),
            keyProvider.get())

    public companion object {
        // create stores both providers without resolving either.
        @JvmStatic
        public fun create(bannerAdsRepositoryProvider: Provider<BannerAdsRepository>,
            keyProvider: Provider<KeyProvider>): BannerAdsModule_ProvideBannerAdsUseCaseFactory =
                BannerAdsModule_ProvideBannerAdsUseCaseFactory(bannerAdsRepositoryProvider, keyProvider)

        // The arguments are positional: the repository comes before the key provider, as the
        // BannerAdsUseCaseImpl constructor takes them.
        @JvmStatic
        public fun provideBannerAdsUseCase(
            bannerAdsRepository: BannerAdsRepository,
            keyProvider: KeyProvider,
        ): BannerAdsUseCase =
                Preconditions.checkNotNullFromProvides(BannerAdsUseCaseImpl(bannerAdsRepository,
                keyProvider))
    }
}
