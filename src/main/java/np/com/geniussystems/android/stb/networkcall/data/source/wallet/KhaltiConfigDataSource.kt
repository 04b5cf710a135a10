/*
 * Fetches the Khalti wallet configuration, wrapped in Result, without needing a ConfigEntity.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.wallet

import np.com.geniussystems.android.stb.networkcall.data.model.wallet.KhaltiConfigModel

interface KhaltiConfigDataSource {
    suspend fun getKhaltiConfig(): Result<KhaltiConfigModel>
}
