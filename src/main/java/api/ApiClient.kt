/*
 * Builds a new Retrofit on each call, with Gson conversion and an OkHttp interceptor that passes
 * every request URL through AppConfigHolder.resolve before sending.
 */
package api

import android.content.Context
import config.AppConfigHolder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The purchase screens' client for a box's resources server; none when the box has no server.
 */
object ApiClient {
    fun retrofit(baseUrl: String?, context: Context): Retrofit? {
        if (baseUrl.isNullOrBlank()) return null
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                chain.proceed(request.newBuilder().url(AppConfigHolder.resolve(request.url)).build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
