/*
 * Produces GetFeaturedBannerUseCase objects by combining a FeaturedBannerRepository with a
 * KeyProvider, both taken from providers. It has the same shape as the DRM token use case factory.
 * The difference is that the repository here serves banners.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.domain.repository.banner.FeaturedBannerRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFeaturedBannerUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

/**
 * No scope and no qualifier are recorded, so the binding is plain and a fresh object is returned
 * per request.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public class FeaturedBannerModule_ProvideFeaturedBannerUseCaseFactory(
  private val featuredBannerRepositoryProvider: Provider<FeaturedBannerRepository>,
  private val keyProvider: Provider<KeyProvider>
) : Factory<GetFeaturedBannerUseCase> {
  /**
   * The repository is requested before the key provider. A failure in the repository provider
   * therefore stops the call before the key provider is touched.
   */
  public override fun get(): GetFeaturedBannerUseCase =
      provideFeaturedBannerUseCase(featuredBannerRepositoryProvider.get(), keyProvider.get())

  public companion object {
    // Takes the two providers in the same order as the constructor and stores them without
    // resolving either.
    @JvmStatic
    public fun create(featuredBannerRepositoryProvider: Provider<FeaturedBannerRepository>,
        keyProvider: Provider<KeyProvider>):
        FeaturedBannerModule_ProvideFeaturedBannerUseCaseFactory =
        FeaturedBannerModule_ProvideFeaturedBannerUseCaseFactory(featuredBannerRepositoryProvider,
        keyProvider)

    // Builds the use case directly from instances and passes it through checkNotNullFromProvides,
    // which throws a NullPointerException if it gets null.
    @JvmStatic
    public fun provideFeaturedBannerUseCase(featuredBannerRepository: FeaturedBannerRepository,
        keyProvider: KeyProvider): GetFeaturedBannerUseCase =
        Preconditions.checkNotNullFromProvides(GetFeaturedBannerUseCase(featuredBannerRepository,
        keyProvider))
  }
}
