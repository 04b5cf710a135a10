/*
 * Applies a weather result. With data, it cancels any pending retry, publishes the data to
 * LiveDataHolder.liveData and updates the weather card. With null, it schedules
 * weatherFailureRunnable after weatherRetryInterval.
 */
package np.com.androidtv.ui.update

import np.com.androidtv.LiveDataHolder
import weatherdata.WeatherData

internal fun NewDesignFragment.applyWeatherData(weatherData: WeatherData?) {
    if (weatherData != null) {
        weatherFailureHandler.removeCallbacks(weatherFailureRunnable)
        val liveData = LiveDataHolder.liveData
        // setValue must run on the main thread, which fetchWeather ensures by switching to
        // Dispatchers.Main.
        liveData.setValue(weatherData)
        updateWeatherCardFor(weatherData)
    } else {
        // No data yet: schedule another attempt
        weatherFailureHandler.removeCallbacks(weatherFailureRunnable)
        weatherFailureHandler.postDelayed(weatherFailureRunnable, weatherRetryInterval)
    }
}
