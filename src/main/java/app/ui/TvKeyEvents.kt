package app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import android.view.KeyEvent
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import np.com.geniussystems.android.stb.nettvprime.utils.handleDPadKeyEvents

/** The remote's Enter (centre, Enter, numpad Enter) runs [onEnter]; a tap runs [onClick]. */
fun Modifier.handleTvKeyEvents(
    onEnter: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null
): Modifier = this
    .handleDPadKeyEvents(onEnter = onEnter)
    .then(if (onClick != null) Modifier.pointerInput(onClick) { detectTapGestures { onClick() } } else Modifier)

/**
 * A key's press runs [onBack] for Back and [onKeyDown] for any other key, its release [onKeyUp];
 * the key goes on to the other handlers.
 */
fun Modifier.onTvKeyDown(
    onKeyDown: () -> Unit,
    onKeyUp: () -> Unit,
    onBack: () -> Unit
): Modifier = this.onKeyEvent {
    val key = it.nativeKeyEvent
    when {
        key.action == KeyEvent.ACTION_UP -> onKeyUp()
        key.keyCode == KeyEvent.KEYCODE_BACK -> onBack()
        else -> onKeyDown()
    }
    false
}
