package np.com.geniussystems.android.cdr.lib

import android.content.Context
import android.os.SystemClock
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import np.com.geniussystems.android.cdr.lib.http.CDRApiService
import np.com.geniussystems.android.cdr.lib.http.model.ViewEvent
import storage.LocalStorage

/**
 * Collects viewing records: the open record is written to storage every duration-sync interval
 * (an interim update) and closed by stopCollection; stored records are uploaded every server-sync
 * interval and dropped once the server took them.
 */
class Events(
    context: Context,
    private val storage: LocalStorage,
    config: Config
) : IEvents, IConfig {

    @Volatile
    private var currentConfig: Config = config

    @Volatile
    private var open: ViewEvent? = null

    // Monotonic start of the open record, so a wall-clock change does not alter its duration.
    private var openedAt = 0L

    override val config: Config
        get() = currentConfig

    override fun setConfig(newConfig: Config) {
        currentConfig = newConfig
    }

    @Synchronized
    override fun startCollection(
        resId: String,
        resName: String,
        platform: String,
        model: String,
        version: String,
        serial: String,
        resellerId: Int
    ) {
        val now = System.currentTimeMillis()
        openedAt = SystemClock.elapsedRealtime()
        open = ViewEvent(
            resId, resName, platform, model, version, serial, resellerId,
            config.subscriberId, config.serviceId, now, now, 0
        ).also { storage.addEvent(it) }
    }

    override suspend fun collectStream() {
        while (true) {
            delay(config.getDurationSyncInterval(Config.TimeUnit.MILLISECOND))
            update(System.currentTimeMillis())
        }
    }

    @Synchronized
    override fun stopCollection(): Date? {
        val now = System.currentTimeMillis()
        update(now) ?: return null
        open = null
        return Date(now)
    }

    @Synchronized
    override fun clear() {
        open = null
        storage.clear()
    }

    suspend fun runPeriodicSync() {
        while (true) {
            delay(config.getServerSyncInterval(Config.TimeUnit.MILLISECOND))
            uploadToServer(Date())
        }
    }

    /**
     * Uploads the stored records that ended by the given time; they stay stored when the upload
     * fails.
     */
    suspend fun uploadToServer(date: Date) {
        val pending = storage.getEvents().filter { it.endTime <= date.time }
        if (pending.isEmpty()) return
        val uploaded = withContext(Dispatchers.IO) {
            try {
                CDRApiService(config.baseURL, config.token, config.serial).upload(pending).isSuccessful
            } catch (e: Exception) {
                false
            }
        }
        if (uploaded) storage.removeEvents(pending)
    }

    /**
     * Writes the open record with its end and duration at the given time in place of its last copy.
     */
    @Synchronized
    private fun update(now: Long): ViewEvent? {
        val last = open ?: return null
        val next = last.copy(endTime = now, duration = (SystemClock.elapsedRealtime() - openedAt) / 1000)
        storage.removeEvents(listOf(last))
        storage.addEvent(next)
        open = next
        return next
    }
}
