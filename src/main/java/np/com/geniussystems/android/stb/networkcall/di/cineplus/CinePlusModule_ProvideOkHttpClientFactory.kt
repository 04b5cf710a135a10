/*
 * Builds the OkHttpClient used for network calls, with 15-second limits and a RequestInterceptor
 * on every call. get() resolves the interceptor from its provider and delegates to
 * provideOkHttpClient.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import java.util.concurrent.TimeUnit

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.data.network.RequestInterceptor

import okhttp3.OkHttpClient

/**
 * Singleton is only metadata here. Each call to provideOkHttpClient starts from a fresh
 * OkHttpClient.Builder, so each client gets its own connection pool and dispatcher.
 */
@DaggerGenerated
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
public class CinePlusModule_ProvideOkHttpClientFactory(
  private val interceptorProvider: Provider<RequestInterceptor>,
) : Factory<OkHttpClient> {
  public override fun `get`(): OkHttpClient = provideOkHttpClient(interceptorProvider.get())

  public companion object {
    @JvmStatic
    public fun create(interceptorProvider: Provider<RequestInterceptor>):
        CinePlusModule_ProvideOkHttpClientFactory =
        CinePlusModule_ProvideOkHttpClientFactory(interceptorProvider)

    @JvmStatic
    public fun provideOkHttpClient(interceptor: RequestInterceptor): OkHttpClient {
      val builder = OkHttpClient.Builder()
      val unit = TimeUnit.SECONDS
      // callTimeout caps the whole call, so connect, write and read together cannot pass 15
      // seconds, even though each phase also has its own 15-second limit. addInterceptor registers
      // an application interceptor, which runs once per call, outside redirects and retries.
      return Preconditions.checkNotNullFromProvides(builder.connectTimeout(15L, unit)
          .readTimeout(15L, unit).writeTimeout(15L, unit).callTimeout(15L, unit)
          .addInterceptor(interceptor).build())
    }
  }
}
