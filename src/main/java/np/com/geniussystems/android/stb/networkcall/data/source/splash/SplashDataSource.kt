/*
 * Loads the splash background. The success value is nullable, so a successful Result may hold no
 * background.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.splash

import np.com.geniussystems.android.stb.networkcall.data.model.splash.SplashBackgroundModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface SplashDataSource {
    suspend fun getSplashScreenData(configEntity: ConfigEntity): Result<SplashBackgroundModel?>
}
