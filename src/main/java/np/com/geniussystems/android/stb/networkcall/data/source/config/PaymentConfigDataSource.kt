/*
 * Loads the payment settings model with no arguments and returns it, or the failure, in a Result.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.config

import np.com.geniussystems.android.stb.networkcall.data.model.config.PaymentConfigModel

interface PaymentConfigDataSource {
    suspend fun getPaymentConfig(): Result<PaymentConfigModel>
}
