/*
 * Builds the CDR Retrofit API that CDRApiService and EventApi each create, with a new OkHttp
 * client per call.
 */
package np.com.geniussystems.android.cdr.lib.http

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit client for the CDR server; every request carries the bearer token.
 */
internal fun cdrApi(baseURL: String, token: String): CdrApi {
    // Ten-second connect and read timeouts; the interceptor adds a JSON Accept header and the
    // bearer token to every request.
    val httpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            chain.proceed(
                chain.request().newBuilder()
                    .addHeader("Accept", "application/json")
                    .addHeader("Authorization", "Bearer $token")
                    .build()
            )
        }
        .build()
    // Retrofit needs a base URL ending in a slash, so one is appended when missing.
    return Retrofit.Builder()
        .baseUrl(if (baseURL.endsWith("/")) baseURL else "$baseURL/")
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(CdrApi::class.java)
}
