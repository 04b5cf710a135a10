/*
 * Fetches subscriber details through invoke, which gets a config entity from KeyProvider on each
 * call and passes it to SubscriberRepository. The Result can succeed with a null model, so callers
 * must check for both failure and null.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import javax.inject.Inject

import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.subscriber.SubscriberRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetSubscriberDetailUseCase @Inject constructor(
    private val subscriberRepository: SubscriberRepository,
    private val keyProvider: KeyProvider
) {

    suspend operator fun invoke(): Result<SubscriberDetailModel?> = subscriberRepository.getSubscriberDetail(keyProvider.provideConfigEntity())
}
