/*
 * Searches locations for the user's saved district name, defaulting to Kathmandu, and returns
 * weather for the first match. It returns null when there is no repository or manager, or when
 * nothing matches.
 */
package np.com.androidtv.ui.update

import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import np.com.geniussystems.weather.WeatherRepository
import np.com.geniussystems.weather.models.LocationEntity
import weatherdata.WeatherData

internal suspend fun NewDesignFragment.fetchWeatherData(repo: WeatherRepository?): WeatherData? {
    // A failed location lookup counts as no locations found
    val locations: List<LocationEntity>? = try {
        // This return leaves the whole function with null, not just the try expression.
        val manager = repo?.weatherManager() ?: return null
        val districtName = PreferenceUtils.getString(requireContext(), "USER_DISTRICT_NAME", "Kathmandu")
        manager.searchLocations(districtName)
    } catch (e: Exception) {
        emptyList()
    }
    // Both a null search result and the empty list from a caught exception end in null.
    return if (locations != null && locations.isNotEmpty()) {
        val manager = repo?.weatherManager() ?: return null
        // Only the first search result's id is used, however many locations match.
        manager.getWeatherForLocation(locations[0].id)
    } else {
        null
    }
}
