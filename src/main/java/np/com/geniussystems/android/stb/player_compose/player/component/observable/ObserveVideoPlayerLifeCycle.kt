/*
 * Forwards the hosting lifecycle's resume, pause and stop events to caller-supplied callbacks for
 * as long as the composable stays in composition. A single LifecycleEventObserver is registered
 * per LifecycleOwner. Because the callbacks are read through updated state, recomposing with new
 * lambdas does not re-register the observer. When the owner changes or the composable leaves,
 * onDisposeEffect runs and the observer is removed.
 */
package np.com.geniussystems.android.stb.player_compose.player.component.observable

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner

@Composable
public fun ObserveVideoPlayerLifeCycle(
    onResume: () -> Unit,
    onPause: () -> Unit,
    onStop: () -> Unit,
    onDisposeEffect: () -> Unit,
    context: Context,
) {
    val lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
    // rememberUpdatedState lets the long-lived observer call the newest lambdas without restarting
    // the effect; without it, the observer would keep invoking the lambdas from its first
    // composition.
    val currentOnResume by rememberUpdatedState(newValue = onResume)
    val currentOnPause by rememberUpdatedState(newValue = onPause)
    val currentOnStop by rememberUpdatedState(newValue = onStop)

    // If `lifecycleOwner` changes, dispose and reset the effect
    DisposableEffect(lifecycleOwner) {
        // Create an observer that triggers our remembered callbacks
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    currentOnResume()
                }
                Lifecycle.Event.ON_PAUSE -> {
                    currentOnPause()
                }
                Lifecycle.Event.ON_STOP -> {
                    currentOnStop()
                }
                else -> {
                    // do nothing
                }
            }
        }

        // Add the observer to the lifecycle
        lifecycleOwner.lifecycle.addObserver(observer)

        // When the effect leaves the composition, remove the observer
        onDispose {
            // onDisposeEffect is not wrapped in updated state, so this is the lambda captured when
            // the effect last started. It runs before the observer is detached.
            onDisposeEffect.invoke()
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
