/*
 * Reads the CinePlus continue-watching config from the repository with no arguments; its
 * constructor carries no @Inject annotation.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.config.ContinueWatchingModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus.CinePlusRepository

class GetCinePlusContinueWatchingUseCase(private val cinePlusRepository: CinePlusRepository) {
    suspend operator fun invoke(): Result<ContinueWatchingModel> = cinePlusRepository.getCinePlusContinueWatchingConfig()
}
