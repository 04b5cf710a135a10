/*
 * Gives subclass activities a coroutine scope on the main dispatcher, bound to the activity's
 * lifetime. The job is created in onCreate and cancelled in onDestroy, which cancels the
 * coroutines launched in this scope.
 */
package np.com.geniussystems.tv.service.purchaselib.view

import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

open class CoroutineActivity: BaseActivity(), CoroutineScope {
    /**
     * Using the scope before onCreate has set job throws UninitializedPropertyAccessException.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    private lateinit var job: Job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }
}
