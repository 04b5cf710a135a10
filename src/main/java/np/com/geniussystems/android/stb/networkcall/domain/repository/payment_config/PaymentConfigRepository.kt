/*
 * Loads the payment settings with no arguments, matching PaymentConfigDataSource one for one.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.payment_config

import np.com.geniussystems.android.stb.networkcall.data.model.config.PaymentConfigModel

interface PaymentConfigRepository {
    suspend fun getPaymentConfig(): Result<PaymentConfigModel>
}
