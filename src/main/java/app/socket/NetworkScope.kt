/*
 * Provides a coroutine scope on Dispatchers.Default under a SupervisorJob, so one failing child
 * does not cancel its siblings, and holds a Volley request queue built at construction.
 */
package app.socket

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import np.com.geniussystems.wss.model.serverconfig.ServerConfig

class NetworkScope(context: Context, private var serverConfig: ServerConfig) : CoroutineScope {

    private val supervisorJob = SupervisorJob()
    private val requestQueue: RequestQueue
    private var activeJob: Job? = null

    init {

        requestQueue = Volley.newRequestQueue(context)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + supervisorJob

    /**
     * Only activeJob is cancelled, not supervisorJob, so the scope itself stays usable.
     */
    fun cancel() {
        activeJob?.cancel()
        requestQueue.stop()
    }

}
