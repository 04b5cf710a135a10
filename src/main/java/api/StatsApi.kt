/*
 * Implements IApiService by delegating to a Retrofit proxy that create builds once per instance.
 * Every request carries JSON Accept plus the key, app id and device id headers, under ten-second
 * connect and read timeouts.
 */
package api

import java.util.concurrent.TimeUnit
import np.com.geniussystems.lib.systemstats.network.IApiService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The stats server's API for one device; the system property "backend.url" points it at another
 * host.
 */
class StatsApi(apiKey: String, appId: String, deviceId: String) : IApiService by create(apiKey, appId, deviceId) {

    companion object {
        /**
         * Called from the class header's delegation before the instance exists, so all inputs come
         * in as parameters.
         */
        private fun create(apiKey: String, appId: String, deviceId: String): IApiService {
            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    chain.proceed(
                        chain.request().newBuilder()
                            .addHeader("Accept", "application/json")
                            .addHeader("x-api-key", apiKey)
                            .addHeader("x-app-id", appId)
                            .addHeader("x-device-id", deviceId)
                            .build()
                    )
                }
                .build()
            val baseUrl = (System.getProperty("backend.url") ?: "https://stats.example").trimEnd('/') + "/"
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(IApiService::class.java)
        }
    }
}
