/*
 * Provides GetBaseUrlUseCase, built around an ApiService. get() resolves the ApiService from its
 * provider on each call and hands it to provideUpdateBaseUrl. create() only stores the provider.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetBaseUrlUseCase
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Unscoped, so each get() yields a new use case. The Named qualifier metadata means the ApiService
 * is picked by name, not by type alone.
 */
@DaggerGenerated
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
public class CinePlusModule_ProvideUpdateBaseUrlFactory(
  private val apiServiceProvider: Provider<ApiService>,
) : Factory<GetBaseUrlUseCase> {
  public override fun `get`(): GetBaseUrlUseCase = provideUpdateBaseUrl(apiServiceProvider.get())

  public companion object {
    @JvmStatic
    public fun create(apiServiceProvider: Provider<ApiService>):
        CinePlusModule_ProvideUpdateBaseUrlFactory =
        CinePlusModule_ProvideUpdateBaseUrlFactory(apiServiceProvider)

    @JvmStatic
    public fun provideUpdateBaseUrl(apiService: ApiService): GetBaseUrlUseCase =
        Preconditions.checkNotNullFromProvides(GetBaseUrlUseCase(apiService))
  }
}
