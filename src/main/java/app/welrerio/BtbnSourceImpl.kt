/*
 * Injectable BtbnDataSource that passes the type straight to ApiService.getBtbn and returns its
 * Result unchanged, with no caching, mapping or error handling of its own.
 */
package app.welrerio

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.btbn.BtbnModel
import np.com.geniussystems.android.stb.networkcall.data.source.btbn.BtbnDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class BtbnSourceImpl @Inject constructor(private val apiService: ApiService) : BtbnDataSource {

    override suspend fun getBtbn(type: String): Result<BtbnModel> {
        return apiService.getBtbn(type)
    }

}
