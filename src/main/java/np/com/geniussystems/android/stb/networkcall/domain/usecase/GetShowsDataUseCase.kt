/*
 * Loads a page of shows from the shows repository, sending the KeyProvider's config entity with
 * page, limit and categoryLimit, and returns the CinePlusResult as is.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.domain.repository.shows.ShowsRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetShowsDataUseCase @Inject constructor(
    private val showsRepository: ShowsRepository,
    private val keyProvider: KeyProvider
) {
    suspend operator fun invoke(page: Int, limit: Int, categoryLimit: Int): CinePlusResult =
        showsRepository.getShowsData(keyProvider.provideConfigEntity(), page, limit, categoryLimit)
}
