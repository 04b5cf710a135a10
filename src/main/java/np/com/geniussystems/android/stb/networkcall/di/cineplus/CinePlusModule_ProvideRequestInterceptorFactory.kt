/*
 * Builds the RequestInterceptor that the OkHttp client factory adds to its client. Its inputs are
 * an application Context, the launcher config, a ConfigService, a KeyProvider, and the smart-TV
 * token and user-agent repositories. get() resolves all six providers on each call, in the order
 * this factory declares them, and passes them to provideRequestInterceptor. That method reorders
 * them for the RequestInterceptor constructor.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import android.content.Context

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.data.network.RequestInterceptor
import np.com.geniussystems.android.stb.networkcall.data.network.StbLauncherConfig
import np.com.geniussystems.android.stb.networkcall.domain.repository.ratv.SmartTvTokenRepository
import np.com.geniussystems.android.stb.networkcall.domain.repository.ratv.UserAgentRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import np.com.geniussystems.android.stb.networkcall.service.ConfigService

/**
 * The ApplicationContext qualifier marks the Context input, so the interceptor receives the
 * application context, which outlives any single activity.
 */
@DaggerGenerated
@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
public class CinePlusModule_ProvideRequestInterceptorFactory(
  private val contextProvider: Provider<Context>,
  private val stbLauncherConfigProvider: Provider<StbLauncherConfig>,
  private val configServiceProvider: Provider<ConfigService>,
  private val keyProvider: Provider<KeyProvider>,
  private val smartTvTokenRepositoryProvider: Provider<SmartTvTokenRepository>,
  private val userAgentRepositoryProvider: Provider<UserAgentRepository>,
) : Factory<RequestInterceptor> {
  /**
   * Nothing is cached, so each get() builds a new interceptor, and each call of every dependency
   * provider happens here.
   */
  public override fun `get`(): RequestInterceptor =
      provideRequestInterceptor(contextProvider.get(), stbLauncherConfigProvider.get(),
      configServiceProvider.get(), keyProvider.get(), smartTvTokenRepositoryProvider.get(),
      userAgentRepositoryProvider.get())

  public companion object {
    @JvmStatic
    public fun create(contextProvider: Provider<Context>,
        stbLauncherConfigProvider: Provider<StbLauncherConfig>,
        configServiceProvider: Provider<ConfigService>, keyProvider: Provider<KeyProvider>,
        smartTvTokenRepositoryProvider: Provider<SmartTvTokenRepository>,
        userAgentRepositoryProvider: Provider<UserAgentRepository>):
        CinePlusModule_ProvideRequestInterceptorFactory =
        CinePlusModule_ProvideRequestInterceptorFactory(contextProvider, stbLauncherConfigProvider,
        configServiceProvider, keyProvider, smartTvTokenRepositoryProvider, userAgentRepositoryProvider)

    // The constructor takes keyProvider first and context second, unlike this method's parameter
    // list, so a change to either order must keep them matched. repository is the only parameter
    // declared nullable, so a direct caller may pass null and RequestInterceptor receives it as
    // is.
    @JvmStatic
    public fun provideRequestInterceptor(context: Context, stbLauncherConfig: StbLauncherConfig,
        configService: ConfigService, keyProvider: KeyProvider,
        smartTvTokenRepository: SmartTvTokenRepository, repository: UserAgentRepository?):
        RequestInterceptor =
        Preconditions.checkNotNullFromProvides(RequestInterceptor(keyProvider, context,
        stbLauncherConfig, configService, smartTvTokenRepository, repository))
  }
}
