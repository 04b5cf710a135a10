/*
 * Provides an ApiService, built as ApiServiceImpl over a given OkHttpClient, with its base URL
 * chosen at build time. get() resolves the client from its provider and calls
 * provideDynamicCinePlusApiService, which builds the service.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.service.ApiService
import np.com.geniussystems.android.stb.networkcall.service.ApiServiceImpl

import okhttp3.OkHttpClient

/**
 * The Singleton scope is only recorded as metadata. This factory caches nothing and each get()
 * builds a new ApiServiceImpl, so reuse of one instance depends on the component that wraps the
 * factory.
 */
@DaggerGenerated
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
public class CinePlusModule_ProvideDynamicCinePlusApiServiceFactory(
  private val okHttpClientProvider: Provider<OkHttpClient>,
) : Factory<ApiService> {
  /**
   * Each call rereads the backend.url property, so a change made after one build affects only
   * instances built later.
   */
  public override fun `get`(): ApiService =
      provideDynamicCinePlusApiService(okHttpClientProvider.get())

  public companion object {
    @JvmStatic
    public fun create(okHttpClientProvider: Provider<OkHttpClient>):
        CinePlusModule_ProvideDynamicCinePlusApiServiceFactory =
        CinePlusModule_ProvideDynamicCinePlusApiServiceFactory(okHttpClientProvider)

    // The system property backend.url, when set, points this service at another host; the literal
    // is the fallback.
    @JvmStatic
    public fun provideDynamicCinePlusApiService(okHttpClient: OkHttpClient): ApiService =
        Preconditions.checkNotNullFromProvides(ApiServiceImpl(System.getProperty("backend.url") ?: "https://resources.example/",
        okHttpClient))
  }
}
