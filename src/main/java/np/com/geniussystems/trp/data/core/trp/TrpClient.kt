/*
 * Holds the session values and connection settings that Trp and the data layer read. initialize
 * sets all of them and starts Koin with DataModule if no Koin context exists yet.
 */
package np.com.geniussystems.trp.data.core.trp

import app.di.DataModule
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpGlobal
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpPlatform
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

/**
 * The session that Trp reports for: platform, session values, token and the TRP host. The first
 * call loads DataModule.
 */
object TrpClient {
    /**
     * lateinit: reading platform or global before initialize throws, and Trp.flush reads both when
     * it builds a batch.
     */
    lateinit var platform: TrpPlatform
        private set
    lateinit var global: TrpGlobal
        private set
    var accessToken: String = ""
        private set
    var baseUrl: String = ""
        private set
    var resourcesUrl: String = ""
        private set

    fun initialize(platform: TrpPlatform, global: TrpGlobal, accessToken: String, baseUrl: String, resourcesUrl: String) {
        this.platform = platform
        this.global = global
        this.accessToken = accessToken
        this.baseUrl = baseUrl
        this.resourcesUrl = resourcesUrl
        // The check and startKoin run under the lock, so concurrent first calls start Koin once; a
        // later initialize replaces the values but keeps the running context.
        synchronized(this) {
            if (GlobalContext.getOrNull() == null) {
                startKoin { modules(DataModule.getDataModule()) }
            }
        }
    }
}
