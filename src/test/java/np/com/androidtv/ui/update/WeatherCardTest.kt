package np.com.androidtv.ui.update

import android.app.Application
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import config.AppConfigHolder
import np.com.androidtv.main.TVMainActivity
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class WeatherCardTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        AppConfigHolder.context = app
        val c = java.net.URL(Backend.url() + "api/v1/login").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.write("""{"username":"demo","password":"demo123","device_id":"test"}""".toByteArray())
        val token = com.google.gson.JsonParser.parseReader(c.inputStream.reader()).asJsonObject.get("access_token").asString
        PreferenceUtils.putString(app, "access_token", "Bearer $token")
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    /** The home's weather card shows the weather of the user's district (Kathmandu while none is stored). */
    @Test
    fun homeShowsTheDistrictWeather() {
        val home = Robolectric.buildActivity(TVMainActivity::class.java).setup().get()
        val expected = home.getString(R.string.home_weather, "Kathmandu", 18.5, "Clear")
        assertTrue(idleUntil { home.findViewById<TextView>(R.id.weatherCard)?.text?.toString() == expected })
    }
}
