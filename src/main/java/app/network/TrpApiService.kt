/*
 * Wraps the TRP endpoints in a Retrofit service built on first use, returning each raw Response so
 * callers judge the status themselves.
 */
package app.network

import np.com.geniussystems.trp.data.core.trp.TrpClient
import np.com.geniussystems.trp.data.features.pellanor.data.models.PellaNor
import np.com.geniussystems.trp.data.features.seltevia.data.models.SelteViaData
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpInterim
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * The TRP host's API, at the base URL and with the token that TrpClient was initialised with.
 */
class TrpApiService {

    private interface Endpoints {
        @GET("trp/config")
        suspend fun fetchPellaNor(): Response<PellaNor>

        @POST("trp/interims")
        suspend fun sendInterim(@Body interim: TrpInterim): Response<Unit>

        /**
         * Same path and body as sendInterim, differing only in using PUT.
         */
        @PUT("trp/interims")
        suspend fun sendInterimUpdate(@Body interim: TrpInterim): Response<Unit>

        @POST("trp/logs")
        suspend fun sendLogData(@Body data: SelteViaData): Response<Unit>
    }

    /**
     * Built once, on the first call, so TrpClient.baseUrl is read a single time and must be set
     * before then; the token is read in the interceptor on every request, so a changed token
     * applies to later calls.
     */
    private val endpoints: Endpoints by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(
                    chain.request().newBuilder()
                        .addHeader("Authorization", "Bearer ${TrpClient.accessToken}")
                        .build()
                )
            }
            .build()
        // trimEnd then one slash leaves exactly one trailing slash, which Retrofit requires:
        // host/api// becomes host/api/, and relative paths such as trp/config resolve beneath it.
        Retrofit.Builder()
            .baseUrl(TrpClient.baseUrl.trimEnd('/') + "/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Endpoints::class.java)
    }

    suspend fun fetchPellaNor(): Response<PellaNor> = endpoints.fetchPellaNor()

    suspend fun sendInterim(interim: TrpInterim): Response<Unit> = endpoints.sendInterim(interim)

    suspend fun sendInterimUpdate(interim: TrpInterim): Response<Unit> = endpoints.sendInterimUpdate(interim)

    suspend fun sendLogData(data: SelteViaData): Response<Unit> = endpoints.sendLogData(data)
}
