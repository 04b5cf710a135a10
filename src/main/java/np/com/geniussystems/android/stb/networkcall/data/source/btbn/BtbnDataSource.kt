/*
 * Fetches the BtbnModel for one type string, suspending until the call completes.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.btbn

import np.com.geniussystems.android.stb.networkcall.data.model.btbn.BtbnModel

interface BtbnDataSource {
    suspend fun getBtbn(type: String): Result<BtbnModel>
}
