/*
 * Supplies the payment configuration by handing the call straight to the API service injected
 * under the name client-api-service.
 */
package config

import javax.inject.Inject
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.model.config.PaymentConfigModel
import np.com.geniussystems.android.stb.networkcall.data.source.config.PaymentConfigDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class PaymentConfigDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : PaymentConfigDataSource {
    /**
     * The service's Result is returned as it is, success or failure alike.
     */
    override suspend fun getPaymentConfig(): Result<PaymentConfigModel> = apiService.getPaymentConfig()
}
