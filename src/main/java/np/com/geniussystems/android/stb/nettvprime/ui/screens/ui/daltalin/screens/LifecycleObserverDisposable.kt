package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Disposable result that removes a registered Lifecycle observer when disposed.
 */
class LifecycleObserverDisposable(
        private val lifecycleOwner: LifecycleOwner,
        private val observer: LifecycleObserver
) : DisposableEffectResult {
    /**
     * Invoked by Compose when the calling DisposableEffect leaves composition
     * or when its keys change. Unregisters the Lifecycle observer.
     */
    override fun dispose() {
        // The owner must be the one the observer was added to. Removing it from any other
        // lifecycle leaves the original registration in place.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
