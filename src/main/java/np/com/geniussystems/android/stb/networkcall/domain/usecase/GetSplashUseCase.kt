/*
 * Loads splash background data by getting the config entity from KeyProvider on each call and
 * passing it to SplashRepository. The Result may succeed with null, so callers must handle a
 * missing model as well as a failure.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import javax.inject.Inject

import np.com.geniussystems.android.stb.networkcall.data.model.splash.SplashBackgroundModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.splash.SplashRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetSplashUseCase @Inject
constructor(private var splashRepository: SplashRepository, private var keyProvider: KeyProvider) {
    suspend fun getSplashData(): Result<SplashBackgroundModel?> = splashRepository.getSplashData(keyProvider.provideConfigEntity())
}
