package np.com.geniussystems.android.mobile.iptv.ui.fragments.settings

import androidx.leanback.app.GuidedStepSupportFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/** A guided-step screen whose work runs on the main thread and stops when the screen goes away. */
abstract class GuidedStepSupportFragmentWithCoroutineScope : GuidedStepSupportFragment(), CoroutineScope {
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }
}
