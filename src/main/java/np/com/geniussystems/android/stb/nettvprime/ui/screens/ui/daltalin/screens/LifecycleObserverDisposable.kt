package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.o_2
import androidx.lifecycle.r_2

class LifecycleObserverDisposable(
    private val lifecycleOwner: r_2,
    private val observer: o_2,
) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition or its keys change, handing the same observer back.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.d(observer)
    }
}
