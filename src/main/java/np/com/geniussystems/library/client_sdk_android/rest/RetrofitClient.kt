package np.com.geniussystems.library.client_sdk_android.rest

import config.AppConfigHolder

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The Retrofit clients whose endpoints answer as RxJava Singles (channels, EPG, notifications):
 * ApiClient's client with the RxJava 2 call adapter added.
 */
object RetrofitClient {
    fun getRetrofit(): Retrofit = withRx(AppConfigHolder.authBaseUrl)

    fun getChannelRetrofit(baseUrl: String): Retrofit = withRx(baseUrl)

    fun getDefaultChannelRetrofit(baseUrl: String): Retrofit = withRx(baseUrl)

    private fun withRx(baseUrl: String): Retrofit =
        ApiClient.getClient(baseUrl).newBuilder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
}

/**
 * The client of the API classes that build their endpoints from it (be.RecordService).
 */
fun retrofit(): Retrofit = RetrofitClient.getRetrofit()
