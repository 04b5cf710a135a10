/*
 * Retrofit call that reads the weather configuration as one WeatherConfig.
 */
package np.com.geniussystems.weather.network

import np.com.geniussystems.weather.models.WeatherConfig
import retrofit2.http.GET

interface WeatherService {

    @GET("weather/v1/config")
    suspend fun getWeatherConfig(): WeatherConfig
}
