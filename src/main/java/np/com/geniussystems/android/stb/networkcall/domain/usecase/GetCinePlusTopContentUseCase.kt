/*
 * Fetches a page of top CinePlus content, forwarding page, limit, categoryLimit and type along
 * with the config entity from the KeyProvider.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CinePlusResult
import np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus.CinePlusRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

/**
 * A null type asks for every type ("type=" is sent empty).
 */
class GetCinePlusTopContentUseCase @Inject constructor(
    private val cinePlusRepository: CinePlusRepository,
    private val keyProvider: KeyProvider
) {
    /**
     * Because of orEmpty(), the repository never sees a null type.
     */
    suspend operator fun invoke(page: Int, limit: Int, categoryLimit: Int, type: String?): CinePlusResult =
        cinePlusRepository.getCinePlusTopContent(keyProvider.provideConfigEntity(), page, limit, categoryLimit, type.orEmpty())
}
