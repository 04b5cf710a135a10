/*
 * Retrieves wallet information for the subscriber described by a config entity, through the client
 * API service.
 */
package app.wallet

import javax.inject.Inject
import javax.inject.Named

import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletModel
import np.com.geniussystems.android.stb.networkcall.data.source.wallet.WalletDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class WalletDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : WalletDataSource {

    /**
     * The entity's resellerName and subscriberName, not its id fields, fill the resellerId and
     * subscriberId arguments. The Result passes through unchanged.
     */
    override suspend fun getWalletInfo(entity: ConfigEntity): Result<WalletModel> =
        apiService.getWalletInfo(
            resellerId = entity.resellerName,
            subscriberId = entity.subscriberName
        )
}
