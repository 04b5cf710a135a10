/*
 * Chains two modifiers: a composed focus watcher, then the shared D-pad key handler with the same
 * callbacks.
 */
package extensions

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import np.com.geniussystems.android.stb.nettvprime.utils.handleDPadKeyEvents

/** D-pad handling of handleDPadKeyEvents, plus [onUnFocus] each time the element loses focus. */
fun Modifier.onDpadKeys(
    onLeft: (() -> Unit)? = null,
    onRight: (() -> Unit)? = null,
    onUp: (() -> Unit)? = null,
    onDown: (() -> Unit)? = null,
    onEnter: (() -> Unit)? = null,
    onBack: (() -> Unit)? = null,
    onUnFocus: (() -> Unit)? = null
): Modifier = this
    .composed {
        // Remembered per element, so the previous focus state survives recomposition; it starts
        // false.
        val wasFocused = remember { mutableStateOf(false) }
        Modifier.onFocusChanged {
            // Fires only on a change from focused to unfocused. A first unfocused callback, or
            // repeated unfocused ones, do not call onUnFocus, because wasFocused is already false.
            if (wasFocused.value && !it.isFocused) onUnFocus?.invoke()
            wasFocused.value = it.isFocused
        }
    }
    .handleDPadKeyEvents(onLeft = onLeft, onRight = onRight, onUp = onUp, onDown = onDown, onEnter = onEnter, onBack = onBack)
