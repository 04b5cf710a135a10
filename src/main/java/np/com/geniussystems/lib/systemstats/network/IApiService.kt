/*
 * Declares the Retrofit endpoints the stats library calls. It fetches a per-reseller stats
 * configuration, posts the device IP and three tiers of device stats keyed by serial, checks for
 * an OTA build and uploads logcat captures. Every call is a suspend function that returns a
 * Response, so callers must check the HTTP status themselves.
 */
package np.com.geniussystems.lib.systemstats.network

import np.com.geniussystems.lib.systemstats.config.StatsConfig
import np.com.geniussystems.lib.systemstats.logcat.LogcatInfo
import np.com.geniussystems.lib.systemstats.model.FrequentDeviceInfo
import np.com.geniussystems.lib.systemstats.model.ModerateDeviceInfo
import np.com.geniussystems.lib.systemstats.model.StaticDeviceInfo
import np.com.geniussystems.lib.systemstats.model.UpdateDetails
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface IApiService {

    /**
     * Paths that begin with a slash resolve against the host root and drop any path part of the
     * base URL. The others are appended to it.
     */
    @GET("/subscriber/setting/v2/namespaces/{reseller_id}/configs/stats")
    suspend fun getStatsConfig(@Path("reseller_id") resellerId: Int): Response<StatsConfig>

    @POST("/resellers/{reseller}/subscribers/{subscriber}/stbs/{serial}/remote-ips")
    suspend fun remoteIP(
        @Path("reseller") resellerId: String,
        @Path("subscriber") subscriber: String,
        @Path("serial") serial: String,
        @Body remoteIPBody: RemoteIPBody,
    ): Response<Unit>

    /**
     * The static, frequent and moderate posts share one route pattern and differ only in the last
     * segment and the body type.
     */
    @POST("api/app-stats/{serial}/static-data")
    suspend fun staticStats(
        @Path("serial") serial: String,
        @Body staticDeviceInfo: StaticDeviceInfo
    ): Response<Unit>

    @POST("api/app-stats/{serial}/frequent-data")
    suspend fun frequentStats(
        @Path("serial") serial: String,
        @Body frequentDeviceInfo: FrequentDeviceInfo
    ): Response<Unit>

    @POST("api/app-stats/{serial}/moderate-data")
    suspend fun moderateStats(
        @Path("serial") serial: String,
        @Body moderateDeviceInfo: ModerateDeviceInfo
    ): Response<Unit>

    @GET("api/ota/devices/{device_id}/build-vr/{version_id}")
    suspend fun checkUpdate(
        @Path("device_id") deviceId: String,
        @Path("version_id") versionId: String
    ): Response<UpdateDetails>

    @POST("/api/logcat/{serial}")
    suspend fun sendLogcat(
        @Path("serial") serial: String,
        @Body logcatInfo: LogcatInfo
    ): Response<Unit>
}
