/*
 * Exposes the payment configuration through the repository interface by returning the injected
 * data source's Result unchanged; the call takes no arguments, and this class adds no caching or
 * error mapping.
 */
package app.data.repository

import javax.inject.Inject
import kotlin.Result
import np.com.geniussystems.android.stb.networkcall.data.model.config.PaymentConfigModel
import np.com.geniussystems.android.stb.networkcall.data.source.config.PaymentConfigDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.payment_config.PaymentConfigRepository

class PaymentConfigRepositoryImpl @Inject constructor(
    private val dataSource: PaymentConfigDataSource
) : PaymentConfigRepository {
    override suspend fun getPaymentConfig(): Result<PaymentConfigModel> {
        return dataSource.getPaymentConfig()
    }
}
