package app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import np.com.geniussystems.android.stb.nettvprime.utils.handleDPadKeyEvents

/** The remote's Enter (centre, Enter, numpad Enter) runs [onEnter]; a tap runs [onClick]. */
fun Modifier.handleTvKeyEvents(
    onEnter: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null
): Modifier = this
    .handleDPadKeyEvents(onEnter = onEnter)
    .then(if (onClick != null) Modifier.pointerInput(onClick) { detectTapGestures { onClick() } } else Modifier)
