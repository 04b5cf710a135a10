/*
 * Fetches the splash background through the client API service, passing the reseller, subscriber
 * and STB ids from the config with the fixed splash slug, and returns the service's Result
 * directly.
 */
package app.splash

import javax.inject.Inject
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.model.splash.SplashBackgroundModel
import np.com.geniussystems.android.stb.networkcall.data.source.splash.SplashDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class SplashDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : SplashDataSource {
    /**
     * resellerId is turned into its string form before the call.
     */
    override suspend fun getSplashScreenData(configEntity: ConfigEntity): Result<SplashBackgroundModel?> =
        apiService.fetchSplashData(
            configEntity.resellerId.toString(),
            configEntity.subscriberId,
            configEntity.stbId,
            SPLASH_SLUG
        )

    companion object {
        private const val SPLASH_SLUG = "splash"
    }
}
