/*
 * Reads the payment config from the repository with no arguments; its @Inject constructor lets the
 * injector build it.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.config.PaymentConfigModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.payment_config.PaymentConfigRepository

class GetPaymentConfigUseCase @Inject constructor(private val paymentConfigRepository: PaymentConfigRepository) {
    suspend operator fun invoke(): Result<PaymentConfigModel> = paymentConfigRepository.getPaymentConfig()
}
