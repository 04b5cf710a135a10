/*
 * Loads a page of CinePlus categories by passing page, limit and categoryLimit to the repository
 * along with the config entity the KeyProvider yields.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus.CinePlusRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetCinePlusCategoriesUseCase(
    private val cinePlusRepository: CinePlusRepository,
    private val keyProvider: KeyProvider
) {
    /**
     * The config is asked for on each call rather than held by the class.
     */
    suspend operator fun invoke(page: Int, limit: Int, categoryLimit: Int): CinePlusResult =
        cinePlusRepository.getCinePlusData(keyProvider.provideConfigEntity(), page, limit, categoryLimit)
}
