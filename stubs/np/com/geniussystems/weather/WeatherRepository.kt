/*
 * Stand-in for the weather library's repository (the maker's weather library, which no registry
 * serves): its weather manager finds locations by name and reads a location's current weather
 * from the provider that the weather config names (base_url, with its api_key), over OkHttp; the
 * backend stand-in serves that provider (backend/WeatherRoutes). A missing or disabled config
 * gives no manager.
 */
package np.com.geniussystems.weather

import com.google.gson.Gson
import java.io.IOException
import np.com.geniussystems.weather.models.LocationEntity
import np.com.geniussystems.weather.models.WeatherConfig
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import weatherdata.WeatherData

class WeatherRepository(private val config: WeatherConfig?) {
    private val client = OkHttpClient()
    private val gson = Gson()

    fun weatherManager(): WeatherManager? {
        if (config?.enabled != true) return null
        val base = config.baseUrl?.toHttpUrlOrNull() ?: return null
        return WeatherManager(base, config.apiKey.orEmpty())
    }

    inner class WeatherManager(private val base: HttpUrl, private val key: String) {
        /** The provider's locations whose name matches; throws when the provider cannot answer. */
        fun searchLocations(name: String): List<LocationEntity> =
            gson.fromJson(get("locations", "q", name), Array<LocationEntity>::class.java).toList()

        /** The current weather at the location, or null when the provider cannot answer. */
        fun getWeatherForLocation(id: Int): WeatherData? = try {
            gson.fromJson(get("current", "location", id.toString()), WeatherData::class.java)
        } catch (e: IOException) {
            null
        }

        private fun get(path: String, name: String, value: String): String {
            val url = base.newBuilder().addPathSegment(path)
                .addQueryParameter(name, value).addQueryParameter("key", key).build()
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                return response.body!!.string()
            }
        }
    }
}
