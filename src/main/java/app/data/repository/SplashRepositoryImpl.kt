/*
 * Supplies splash background data by forwarding each call to the injected splash data source and
 * returning its Result unchanged, with no caching or mapping here.
 */
package app.data.repository

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.splash.SplashBackgroundModel
import np.com.geniussystems.android.stb.networkcall.data.source.splash.SplashDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.splash.SplashRepository

class SplashRepositoryImpl @Inject constructor(
    private val splashDataSource: SplashDataSource
) : SplashRepository {
    /**
     * A successful Result can still hold null, so callers must check both the outcome and the
     * value.
     */
    override suspend fun getSplashData(configEntity: ConfigEntity): Result<SplashBackgroundModel?> {
        return splashDataSource.getSplashScreenData(configEntity)
    }
}
