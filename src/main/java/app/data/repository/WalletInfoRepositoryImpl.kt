/*
 * Provides wallet information by forwarding the ConfigEntity to the injected wallet data source
 * and returning its Result untouched, keeping no state besides that source.
 */
package app.data.repository

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletModel
import np.com.geniussystems.android.stb.networkcall.data.source.wallet.WalletDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.wallet.WalletInfoRepository

class WalletInfoRepositoryImpl @Inject constructor(
    private val walletDataSource: WalletDataSource
) : WalletInfoRepository {
    /**
     * A successful Result may still carry a null WalletModel.
     */
    override suspend fun getWalletInfo(configEntity: ConfigEntity): Result<WalletModel?> {
        return walletDataSource.getWalletInfo(configEntity)
    }
}
