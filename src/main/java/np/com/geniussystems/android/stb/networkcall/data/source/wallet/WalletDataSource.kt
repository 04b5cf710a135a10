/*
 * Fetches the wallet information for the given configuration, with failures carried in the
 * returned Result.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.wallet

import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface WalletDataSource {
    suspend fun getWalletInfo(config: ConfigEntity): Result<WalletModel>
}
