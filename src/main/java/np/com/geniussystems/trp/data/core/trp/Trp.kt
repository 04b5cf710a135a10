package np.com.geniussystems.trp.data.core.trp

import android.content.Context
import app.config.ConfigRepositoryUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import likedislike.LogUseCase
import np.com.geniussystems.trp.data.features.seltevia.data.models.SelteViaData
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpInterim
import org.koin.core.context.GlobalContext

/**
 * Playback events for the TRP host. Events logged with send = false wait in a queue that goes out
 * as one SelteViaData every interval the host's settings give; a batch that fails stays queued.
 */
class Trp private constructor() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val queue = mutableListOf<TrpInterim>()
    private val logUseCase: LogUseCase by lazy { GlobalContext.get().get() }
    private val config: ConfigRepositoryUseCase by lazy { GlobalContext.get().get() }
    private var flushJob: Job? = null

    fun logPause() = logInterim(TrpInterim("pause"), false, false)

    fun logResume() = logInterim(TrpInterim("resume"), false, false)

    fun logSeekForward(delta: Long) = logInterim(TrpInterim("seek_forward", value = delta), false, false)

    fun logSeekBackward(delta: Long) = logInterim(TrpInterim("seek_backward", value = delta), false, false)

    /** Sends [interim] now when [send] (as an update of the last one when [update]), else queues it. */
    fun logInterim(interim: TrpInterim, send: Boolean, update: Boolean) {
        if (send) {
            scope.launch { logUseCase.sendInterim(interim, update) }
            return
        }
        synchronized(queue) { queue.add(interim) }
        synchronized(this) {
            if (flushJob?.isActive == true) return
            flushJob = scope.launch {
                val settings = config.getConfig() ?: return@launch
                if (!settings.enabled) {
                    synchronized(queue) { queue.clear() }
                    return@launch
                }
                while (isActive) {
                    delay(settings.interval * 1000)
                    flush()
                }
            }
        }
    }

    /** Sends what is queued as one batch; answers whether the host took it. */
    suspend fun flush(): Boolean {
        val batch = synchronized(queue) { queue.toList().also { queue.clear() } }
        if (batch.isEmpty()) return true
        val sent = logUseCase.sendLogData(SelteViaData(TrpClient.platform, TrpClient.global, batch))
        if (!sent) synchronized(queue) { queue.addAll(0, batch) }
        return sent
    }

    companion object {
        @Volatile
        private var instance: Trp? = null

        fun getInstance(context: Context): Trp =
            instance ?: synchronized(this) { instance ?: Trp().also { instance = it } }
    }
}
