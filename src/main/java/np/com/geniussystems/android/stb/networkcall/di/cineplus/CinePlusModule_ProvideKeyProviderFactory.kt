/*
 * Produces a KeyProvider, implemented by ConfigDrmKeyProvider over a ConfigService and a
 * DrmService. The CinePlus and DaltaLin use case factories and the request interceptor factory
 * take this type. create() stores both providers, and each get() resolves the two services and
 * delegates to provideKeyProvider.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import keyprovider.ConfigDrmKeyProvider

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import np.com.geniussystems.android.stb.networkcall.service.ConfigService
import np.com.geniussystems.android.stb.networkcall.service.DrmService

/**
 * Unscoped, so every get() creates a new ConfigDrmKeyProvider, and any state one instance keeps is
 * not shared with another from this factory.
 */
@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public class CinePlusModule_ProvideKeyProviderFactory(
  private val configServiceProvider: Provider<ConfigService>,
  private val drmServiceProvider: Provider<DrmService>,
) : Factory<KeyProvider> {
  public override fun `get`(): KeyProvider = provideKeyProvider(configServiceProvider.get(),
      drmServiceProvider.get())

  public companion object {
    @JvmStatic
    public fun create(configServiceProvider: Provider<ConfigService>,
        drmServiceProvider: Provider<DrmService>): CinePlusModule_ProvideKeyProviderFactory =
        CinePlusModule_ProvideKeyProviderFactory(configServiceProvider, drmServiceProvider)

    @JvmStatic
    public fun provideKeyProvider(configService: ConfigService, drmService: DrmService): KeyProvider
        = Preconditions.checkNotNullFromProvides(ConfigDrmKeyProvider(configService,
        drmService))
  }
}
