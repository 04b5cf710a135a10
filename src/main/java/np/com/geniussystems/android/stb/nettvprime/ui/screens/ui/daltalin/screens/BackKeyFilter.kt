/*
 * Matches only a key-down event whose key is Back, so releasing Back or pressing any other key
 * returns false.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

// Matches a key event by its event type and key code.
internal object BackKeyFilter : (ComposeKeyEvent) -> Boolean {
    override fun invoke(event: ComposeKeyEvent): Boolean {
        val e = event.nativeKeyEvent
        // Each check wraps the native event in a new Compose event before reading its type and
        // key.
        return ComposeKeyEvent(e).type == KeyEventType.KeyDown &&
            ComposeKeyEvent(e).key == Key.Back
    }
}
