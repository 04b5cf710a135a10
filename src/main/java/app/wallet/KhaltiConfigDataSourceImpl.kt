/*
 * Loads the Khalti wallet configuration by delegating straight to the client API service. It
 * returns the service's Result without mapping or caching it.
 */
package app.wallet

import javax.inject.Inject
import javax.inject.Named

import np.com.geniussystems.android.stb.networkcall.data.model.wallet.KhaltiConfigModel
import np.com.geniussystems.android.stb.networkcall.data.source.wallet.KhaltiConfigDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class KhaltiConfigDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : KhaltiConfigDataSource {

    override suspend fun getKhaltiConfig(): Result<KhaltiConfigModel> =
        apiService.getKhaltiConfig()
}
