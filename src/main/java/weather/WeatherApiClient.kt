/*
 * Builds Retrofit WeatherService instances for subclasses from one base URL, over OkHttp with
 * 10-second connect, read and write timeouts. The client is a getter, so every
 * createWeatherService call makes a new OkHttpClient and Retrofit rather than sharing one.
 */
package weather

import java.util.concurrent.TimeUnit

import np.com.geniussystems.weather.network.WeatherService

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

abstract class WeatherApiClient(private val baseUrl: String) {

    private val okHttpClient: OkHttpClient
        get() {
            return OkHttpClient()
                    .newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build()
        }

    private fun createRetrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }

    protected fun createWeatherService(): WeatherService {
        return createRetrofit(baseUrl).create(WeatherService::class.java)
    }
}
