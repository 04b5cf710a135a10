/*
 * Loads the splash background for the given config. A successful Result may hold null, since the
 * model type is nullable.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.splash

import np.com.geniussystems.android.stb.networkcall.data.model.splash.SplashBackgroundModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface SplashRepository {
    suspend fun getSplashData(configEntity: ConfigEntity): Result<SplashBackgroundModel?>
}
