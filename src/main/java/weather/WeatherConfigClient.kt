/*
 * Fetches the weather configuration through a newly built WeatherService on each call.
 */
package weather

import np.com.geniussystems.weather.models.WeatherConfig

class WeatherConfigClient(baseUrl: String) : WeatherApiClient(baseUrl) {

    suspend fun fetchWeatherConfig(): WeatherConfig {
        return createWeatherService().getWeatherConfig()
    }

}
