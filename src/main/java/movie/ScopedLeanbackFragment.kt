package movie

import android.os.Bundle
import androidx.leanback.app.DetailsSupportFragment
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers

//   A base leanback fragment that creates a coroutine scope that is
//  canceled when the Fragment is destroyed.
open class ScopedLeanbackFragment : DetailsSupportFragment(), CoroutineScope {

    private lateinit var job: Job

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * A new Job is created on each onCreate; using the scope before this throws because job is
     * lateinit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so child coroutines stop while the fragment is still
        // intact.
        job.cancel()
        super.onDestroy()
    }
}
