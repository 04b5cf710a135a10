package np.com.geniussystems.library.client_sdk_android.rest

import android.os.Handler
import android.os.Looper

import config.AppConfigHolder

import java.util.concurrent.TimeUnit

import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit client for one base URL. Every request carries the stored access token
 * once there is one, and goes to the host that the configuration resolves its address to. Answers
 * reach their callbacks on the main thread, as Retrofit hands them on Android.
 */
object ApiClient {
    fun getClient(baseUrl: String): Retrofit {
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                val builder = request.newBuilder().url(AppConfigHolder.resolve(request.url))
                builder.header("Accept", "application/json")
                val context = AppConfigHolder.context
                if (context != null) {
                    val token = PreferenceUtils.getString(context, "access_token", "null")
                    if (!token.equals("null", true) && token.isNotEmpty()) {
                        builder.header("Authorization", token)
                    }
                }
                chain.proceed(builder.build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
    }
}
