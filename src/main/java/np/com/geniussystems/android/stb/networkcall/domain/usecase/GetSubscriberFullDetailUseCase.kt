/*
 * Fetches the subscriber's full details using the KeyProvider's config entity; the Result's value
 * is nullable, so a success can still carry no model.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.subscriber.SubscriberRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetSubscriberFullDetailUseCase @Inject constructor(
    private val subscriberRepository: SubscriberRepository,
    private val keyProvider: KeyProvider
) {
    /**
     * Callers must check both the Result and the null value inside it.
     */
    suspend operator fun invoke(): Result<SubscriberDetailModel?> =
        subscriberRepository.getSubscriberFullDetail(keyProvider.provideConfigEntity())
}
