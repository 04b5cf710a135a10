/*
 * Loads the wallet info for the account in the ConfigEntity. A successful Result may still hold
 * null.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.wallet

import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface WalletInfoRepository {
    suspend fun getWalletInfo(configEntity: ConfigEntity): Result<WalletModel?>
}
