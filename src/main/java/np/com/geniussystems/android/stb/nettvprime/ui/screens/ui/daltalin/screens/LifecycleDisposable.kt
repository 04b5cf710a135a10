package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleObserver

// Removes the observer from the owner's lifecycle when the effect is disposed.
internal class LifecycleDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // Without removal the observer stays registered and keeps receiving lifecycle events after
        // the effect leaves composition.
        owner.lifecycle.removeObserver(observer)
    }
}
