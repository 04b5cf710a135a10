/*
 * Implements AdsRepository by passing each ads request straight to the injected AdsDataSource. The
 * Result it returns is the one the source produced, so success and failure handling both live in
 * that source.
 */
package app.data.repository

import javax.inject.Inject

import np.com.geniussystems.android.stb.networkcall.data.model.ads.AdsModel
import np.com.geniussystems.android.stb.networkcall.data.source.ads.AdsDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.ads.AdsRepository

/**
 * Implementation of AdsRepository
 * Thin layer that delegates to AdsDataSource
 */
class AdsRepositoryImpl @Inject constructor(
    private val dataSource: AdsDataSource
) : AdsRepository {

    override suspend fun getAds(
        geoHash: String,
        token: String,
        uuid: String,
        remoteUrl: String
    ): Result<AdsModel> {
        // All four arguments go through unchanged and in their declared order.
        return dataSource.getAds(geoHash, token, uuid, remoteUrl)
    }
}
