package np.com.geniussystems.android.stb.nettvprime.utils

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent

/**
 * Handles key-down events of the D-pad, Enter and Back. Unlike remoteKeyDown, a key whose callback
 * is null is not consumed, so it still reaches the element itself (a button's click on Enter) and
 * its parents.
 */
fun Modifier.handleDPadKeyEvents(
    onLeft: (() -> Unit)? = null,
    onRight: (() -> Unit)? = null,
    onUp: (() -> Unit)? = null,
    onDown: (() -> Unit)? = null,
    onEnter: (() -> Unit)? = null,
    onBack: (() -> Unit)? = null
): Modifier = this.onKeyEvent { keyEvent ->
    val nativeKey = keyEvent.nativeKeyEvent
    if (nativeKey.action != AndroidKeyEvent.ACTION_DOWN) return@onKeyEvent false
    val callback = when (nativeKey.keyCode) {
        AndroidKeyEvent.KEYCODE_DPAD_LEFT -> onLeft
        AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> onRight
        AndroidKeyEvent.KEYCODE_DPAD_UP -> onUp
        AndroidKeyEvent.KEYCODE_DPAD_DOWN -> onDown
        AndroidKeyEvent.KEYCODE_DPAD_CENTER, AndroidKeyEvent.KEYCODE_ENTER, AndroidKeyEvent.KEYCODE_NUMPAD_ENTER -> onEnter
        AndroidKeyEvent.KEYCODE_BACK -> onBack
        else -> null
    }
    callback?.invoke()
    callback != null
}
