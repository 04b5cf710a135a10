/*
 * Fetches ads for one app id. Callers invoke the use case like a function.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.ads.AdsModel

interface AdsUseCase {
    suspend operator fun invoke(appId: String): Result<AdsModel>
}
