/*
 * Wraps the weather config client so that callers get the config, or null on failure.
 */
package np.com.geniussystems.weather

import np.com.geniussystems.weather.models.WeatherConfig
import weather.WeatherConfigClient
import kotlin.coroutines.cancellation.CancellationException

class WeatherRepo(private val apiService: WeatherConfigClient) {
    suspend fun getWeatherConfig(): WeatherConfig? {
        try {
            return apiService.fetchWeatherConfig()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other failure is reported and yields null
            e.printStackTrace()
        }
        return null
    }
}
