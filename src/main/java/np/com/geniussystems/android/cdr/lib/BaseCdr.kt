package np.com.geniussystems.android.cdr.lib

import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Scope of a play-event reporter: sends run on IO, a failed send is logged and does not stop the
 * others; release cancels whatever is still in flight.
 */
abstract class BaseCdr : CoroutineScope {

    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext =
        Dispatchers.IO + job + CoroutineExceptionHandler { _, e -> Log.w("CDR", "event not sent", e) }

    open fun release() {
        cancel()
    }
}
