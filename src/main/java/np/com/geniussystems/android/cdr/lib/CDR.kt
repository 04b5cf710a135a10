/*
 * Runs one process-wide recorder as a coroutine scope on the main thread and hands recording,
 * storage and uploads to Events. Construction starts one coroutine that uploads data pending up to
 * that moment while fetching server settings, then begins stream collection and periodic sync.
 * start and stop replace the single tracked collection job, and release cancels the whole scope
 * and drops the singleton.
 */
package np.com.geniussystems.android.cdr.lib

import android.annotation.SuppressLint
import android.content.Context
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.com.geniussystems.android.cdr.lib.http.CDRApiService
import storage.LocalStorage

class CDR private constructor(context: Context, config: Config) : IConfig,
    CoroutineScope {
    private val initialConfig: Config
    private val scopeJob: Job = SupervisorJob()
    private val events: Events
    private var streamCollectionJob: Job? = null

    /**
     * Reads the live config held by Events, so values from setConfig or from server settings show
     * here; initialConfig keeps the constructor's value for API credentials.
     */
    override val config: Config
        get() = events.config
    

    init {
        this.initialConfig = config
        val date = Date()
        events = Events(context, LocalStorage(context), config)
        launch {
            val upload = async { events.uploadToServer(date) }
            val settings = async {
                loadSettings()
            }
            // Both are awaited before collection begins, so the stream runs with any server
            // settings already applied.
            upload.await()
            settings.await()
            // A job set by start before this point is cancelled and replaced by a plain
            // collectStream.
            streamCollectionJob?.cancel()
            streamCollectionJob = async {
                events.collectStream()
            }
            // The periodic sync job is not stored; only release, by cancelling scopeJob, ends it.
            async {
                events.runPeriodicSync()
            }
        }
    }

    override fun setConfig(newConfig: Config) {
        events.setConfig(newConfig)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: CDR? = null

        /**
         * Double-checked locking on the volatile field; once an instance exists, the config passed
         * here is ignored.
         */
        fun getInstance(context: Context, config: Config): CDR {
            "CDR instance called ${instance?.isActive}"
            "Active  ${instance?.isActive}"
            return instance?.let {
                return it
            } ?: synchronized(this) {
                instance ?: CDR(context.applicationContext, config).also {
                    instance = it
                }
            }
        }

    }
    /**
     * SupervisorJob keeps a failing child, such as an upload, from cancelling the scope or its
     * siblings.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scopeJob

    private suspend fun loadSettings() {
        with(CDRApiService(initialConfig.baseURL, initialConfig.token, initialConfig.serial)) {
            try {
                val response = withContext(Dispatchers.IO) { (getSettings()) }
                if (response?.isSuccessful == true) {
                    response.body()?.also {
                        // Each field present in the reply replaces the current value and absent
                        // ones keep it; a null pushInterval, for example, keeps the current server
                        // sync interval in seconds. Any exception leaves config unchanged.
                        config.copy(
                            realtime = it.realtime?.toBoolean()?: config.realtime,
                            durationSyncIntervalSeconds = it.interimUpdate?.toLong()?: config.getDurationSyncInterval(Config.TimeUnit.SECONDS),
                            serverSyncIntervalSeconds = it.pushInterval?.toLong()?: config.getServerSyncInterval(Config.TimeUnit.SECONDS),
                            pulse = it.pulse?.toInt()?: config.pulse
                        ).also { setConfig(it) }
                    }
                }
            }catch (e:Exception){}
        }
    }

    fun stop(){
        stopCollecting()
    }
    fun start(
        resId: String,
        resName: String,
        platform: String,
        model: String,
        version: String,
        serial: String,
        resellerId: Int
    ){
        startCollecting(resId,resName,platform,model,version,serial,resellerId)
    }
    fun startCollecting(
        resId: String,
        resName: String,
        platform: String,
        model: String,
        version: String,
        serial: String,
        resellerId: Int
    ){
        "resName: $resName"
        streamCollectionJob?.cancel()
        // The upload started inside is a child of this job, so a later start or stop that cancels
        // streamCollectionJob also cancels that upload if it is still running.
        streamCollectionJob = launch() {
            val unPushedData = events.stopCollection()
            if (config.realtime && unPushedData != null) {
                async {
                    events.uploadToServer(unPushedData)
                }
            }
            events.startCollection(
                resId,
                resName,
                platform,
                model,
                version,
                serial,
                resellerId
            )
            events.collectStream()
        }
    }
    fun stopCollecting(){
        "stopLaunchOUT Active:${scopeJob.isActive}  ," +
                ",, Cancled:${scopeJob.isCancelled } ," +
                ",, Kompleted:${scopeJob.isCompleted} ,,,"
        // This launch is not tracked; the realtime upload runs as its child while collection is
        // cancelled and Events stops collecting.
        launch {
            if (config.realtime){
                async {
                    events.uploadToServer(Date())
                }
            }
            streamCollectionJob?.cancel()
            events.stopCollection()
        }
    }
    /**
     * After the scope is cancelled this object launches nothing more; clearing the instance lets
     * getInstance build a new one.
     */
    fun release(){
        events.clear()
        scopeJob.cancel()
        instance = null
    }
}
