/*
 * Fetches the trailers of one CinePlus item by slug, passing the KeyProvider's config entity first
 * and the slug second.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Trailer
import np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus.CinePlusRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetCinePlusContentTrailerUseCase @Inject constructor(
    private val cinePlusRepository: CinePlusRepository,
    private val keyProvider: KeyProvider
) {
    /**
     * The repository's Result is returned as is, with no mapping.
     */
    suspend operator fun invoke(slug: String): Result<List<Trailer>> =
        cinePlusRepository.getCinePlusContentTrailer(keyProvider.provideConfigEntity(), slug)
}
