/*
 * Supplies a DrmTokenDataSource for injection by wrapping an ApiService, taken from its provider,
 * in a DrmTokenDataSourceImpl. The service is fetched only when get runs, so creating the factory
 * has no side effects.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import drm.DrmTokenDataSourceImpl
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.data.source.drm.DrmTokenDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * QualifierMetadata records a javax.inject.Named qualifier tied to this binding, while
 * ScopeMetadata records no scope.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public class DrmTokenModule_ProviderDrmTokenDataSourceFactory(
  private val apiServiceProvider: Provider<ApiService>
) : Factory<DrmTokenDataSource> {
  /**
   * Each call constructs a new DrmTokenDataSourceImpl around whatever ApiService the provider
   * returns at that moment.
   */
  public override fun get(): DrmTokenDataSource =
      providerDrmTokenDataSource(apiServiceProvider.get())

  public companion object {
    @JvmStatic
    public fun create(apiServiceProvider: Provider<ApiService>):
        DrmTokenModule_ProviderDrmTokenDataSourceFactory =
        DrmTokenModule_ProviderDrmTokenDataSourceFactory(apiServiceProvider)

    // A null result would raise a NullPointerException from checkNotNullFromProvides rather than
    // pass on.
    @JvmStatic
    public fun providerDrmTokenDataSource(apiService: ApiService): DrmTokenDataSource =
        Preconditions.checkNotNullFromProvides(DrmTokenDataSourceImpl(apiService))
  }
}
