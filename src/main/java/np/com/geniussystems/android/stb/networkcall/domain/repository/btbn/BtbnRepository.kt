/*
 * Fetches the BtbnModel using a remote URL string the caller supplies.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.btbn

import np.com.geniussystems.android.stb.networkcall.data.model.btbn.BtbnModel

interface BtbnRepository {
    suspend fun getBtbnService(remoteUrl: String): Result<BtbnModel>
}
