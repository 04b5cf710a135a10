package np.com.geniussystems.android.stb.networkcall

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import dagger.hilt.EntryPoints
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

/**
 * Starts the backend stand-in, points the app at it and opens a session in the Hilt-built
 * networkcall layer of the test's MainApp.
 */
object NetworkSession {
    val subscriber = ConfigEntity(1, "sub1", "STB001", "demo", "demo-reseller")

    fun open(config: ConfigEntity = subscriber): NetworkEntryPoint {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        val graph = EntryPoints.get(ApplicationProvider.getApplicationContext<Application>(), NetworkEntryPoint::class.java)
        graph.configService().setToken("test-token")
        graph.configService().setConfigEntity(config)
        return graph
    }

    fun close() = Backend.stop()
}
