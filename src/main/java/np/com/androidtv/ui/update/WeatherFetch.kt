/*
 * Fetches weather on the IO dispatcher, then applies the result on the main thread, where
 * LiveData.setValue and view updates must run.
 */
package np.com.androidtv.ui.update

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import np.com.geniussystems.weather.WeatherRepository

internal suspend fun NewDesignFragment.fetchWeather(repo: WeatherRepository?) {
    val weatherData = withContext(Dispatchers.IO) {
        fetchWeatherData(repo)
    }
    withContext(Dispatchers.Main) {
        applyWeatherData(weatherData)
    }
}
