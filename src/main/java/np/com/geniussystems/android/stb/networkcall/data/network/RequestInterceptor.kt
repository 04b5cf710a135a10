/*
 * Copies each outgoing request, adds fixed Accept and X-App-Package headers and the session
 * headers, then passes it down the chain. The session values come from the key provider, config
 * service, launcher config and the two repositories. Each value is read again on every call, so a
 * token or serial that changes later is sent from the next request on.
 */
package np.com.geniussystems.android.stb.networkcall.data.network

import android.content.Context
import np.com.geniussystems.android.stb.networkcall.domain.repository.ratv.SmartTvTokenRepository
import np.com.geniussystems.android.stb.networkcall.domain.repository.ratv.UserAgentRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import np.com.geniussystems.android.stb.networkcall.service.ConfigService
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the session's headers to every call: the access token, the device serial, the launcher the
 * app runs under, the smart-TV token and the User-Agent. A value not yet known is left out.
 */
class RequestInterceptor(
    private val keyProvider: KeyProvider,
    private val context: Context,
    private val stbLauncherConfig: StbLauncherConfig,
    private val configService: ConfigService,
    private val smartTvTokenRepository: SmartTvTokenRepository,
    private val userAgentRepository: UserAgentRepository?
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any value of the same name that is already on the request.
        val builder = chain.request().newBuilder()
            .header("Accept", "application/json")
            .header("X-App-Package", context.packageName)
        // An empty token sends no Authorization header, rather than a bare Bearer prefix.
        keyProvider.provideToken().takeIf { it.isNotEmpty() }
            ?.let { builder.header("Authorization", "Bearer $it") }
        configService.getConfigEntity()?.let { builder.header("X-Device-Serial", it.stbId) }
        // Both launcher fields stay empty, and these two headers are skipped, until
        // StbLauncherConfig.init runs.
        stbLauncherConfig.launcherPackage.takeIf { it.isNotEmpty() }
            ?.let { builder.header("X-Launcher-Package", it) }
        stbLauncherConfig.authService.takeIf { it.isNotEmpty() }
            ?.let { builder.header("X-Auth-Service", it) }
        smartTvTokenRepository.getSmartTvToken()?.let { builder.header("X-Smart-Tv-Token", it) }
        userAgentRepository?.getUserAgent()?.let { builder.header("User-Agent", it) }
        return chain.proceed(builder.build())
    }
}
