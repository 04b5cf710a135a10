package util

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type

/** Runs [onKey] on each key the remote presses while the element (or one inside it) has focus; the key goes on. */
fun Modifier.onTVKey(onKey: () -> Unit): Modifier = this.onKeyEvent {
    if (it.type == KeyEventType.KeyDown) onKey()
    false
}
