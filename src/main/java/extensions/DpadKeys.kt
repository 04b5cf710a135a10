package extensions

import androidx.compose.ui.Modifier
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
    .onFocusChanged { if (!it.isFocused) onUnFocus?.invoke() }
    .handleDPadKeyEvents(onLeft = onLeft, onRight = onRight, onUp = onUp, onDown = onDown, onEnter = onEnter, onBack = onBack)
