/*
 * Meets the BtbnRepository contract with a single call to BtbnDataSource. The Result it returns is
 * the one the source produced.
 */
package app.data.repository

import javax.inject.Inject

import np.com.geniussystems.android.stb.networkcall.data.model.btbn.BtbnModel
import np.com.geniussystems.android.stb.networkcall.data.source.btbn.BtbnDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.btbn.BtbnRepository

/**
 * Implementation of BtbnRepository - delegates to BtbnDataSource
 */
class BtbnRepositoryImpl @Inject constructor(
    private val dataSource: BtbnDataSource
) : BtbnRepository {

    override suspend fun getBtbnService(remoteUrl: String): Result<BtbnModel> {
        // The repository method getBtbnService maps onto the source method getBtbn, and the remote
        // URL is passed as is.
        return dataSource.getBtbn(remoteUrl)
    }
}
