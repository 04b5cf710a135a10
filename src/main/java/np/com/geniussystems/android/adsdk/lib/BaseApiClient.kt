/*
 * Builds a Retrofit service for the ad endpoints on an OkHttp client that adds JSON, bearer-token
 * and user-agent headers to every request. Subclasses call createApi, which builds a new HTTP
 * client and Retrofit instance on each call, so no client state is shared between requests.
 */
package np.com.geniussystems.android.adsdk.lib

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseApiClient(private val baseURL: String, private val token: String) {

    companion object

    private fun createRetrofit(baseUrl: String): Retrofit {
        val httpClient = createHttpClient()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun createHttpClient(): OkHttpClient {
        val okHttpClient = OkHttpClient().newBuilder()
        // Connect, read and write each time out after 10 seconds, and a timeout surfaces as an
        // IOException from the call.
        okHttpClient.connectTimeout(10, TimeUnit.SECONDS)
        okHttpClient.readTimeout(10, TimeUnit.SECONDS)
        okHttpClient.writeTimeout(10, TimeUnit.SECONDS)
        okHttpClient.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // OkHttp requests are immutable, so the headers go on a copy, and that copy
                // replaces the original in the chain.
                val builder = request.newBuilder()
                builder.addHeader("Accept", "application/json")
                builder.addHeader("Content-Type", "application/json")
                builder.addHeader("Authorization", "Bearer $token")
                builder.addHeader("User-Agent", "smart-atv")
                return chain.proceed(builder.build())
            }
        })
        return okHttpClient.build()
    }

    protected fun createApi(): IAdsApiService {
        return createRetrofit(baseURL).create(IAdsApiService::class.java)
    }

}
