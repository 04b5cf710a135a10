/*
 * Retrofit generates the implementation of this interface. Its one suspend call reads a bundle
 * package's detail and parses the reply into BundleBuyDetail.
 */
package np.com.geniussystems.tv.service.purchaselib.network

import np.com.geniussystems.tv.service.purchaselib.network.model.bundlebuy.details.BundleBuyDetail
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The purchase library's endpoints on the box's resources server.
 */
interface ApiService {
    /**
     * The package id fills the path segment. The token goes out as the Authorization header
     * exactly as passed.
     */
    @GET("api/v1/bundles/{packageId}")
    suspend fun fetchPackageBundleDetail(
        @Path("packageId") packageId: String,
        @Header("Authorization") accessToken: String,
        @Query("reseller") reseller: String,
        @Query("user_code") userCode: String,
        @Query("serial") serial: String
    ): BundleBuyDetail
}
