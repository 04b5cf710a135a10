/*
 * Reads the CinePlus category positions config from the repository without a config entity or any
 * arguments; its @Inject constructor lets the injector build it.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.config.CinePlusCategoryPositionsConfigModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus.CinePlusRepository

class GetCinePlusCategoryPositionsConfig @Inject constructor(private val cinePlusRepository: CinePlusRepository) {
    suspend operator fun invoke(): Result<CinePlusCategoryPositionsConfigModel> =
        cinePlusRepository.getCinePlusCategoryPositionsConfig()
}
