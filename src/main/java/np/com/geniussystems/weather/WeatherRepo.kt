package np.com.geniussystems.weather

import np.com.geniussystems.weather.models.WeatherConfig
import weather.WeatherConfigClient

class WeatherRepo(private val apiService: WeatherConfigClient) {
    /**
     * Callers cannot tell a failed fetch from a missing config; both give null.
     */
    suspend fun getWeatherConfig(): WeatherConfig? {
        try {
            return apiService.fetchWeatherConfig()
        } catch (e: Exception) {
            // Any failure yields null
        }
        return null
    }
}
