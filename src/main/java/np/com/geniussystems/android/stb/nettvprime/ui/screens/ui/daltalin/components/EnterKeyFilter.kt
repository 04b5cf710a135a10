/*
 * Tests one keyboard event, returning true only when it is a key press, not a release, of Enter;
 * the filter keeps no state, so one shared instance serves every caller.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/** Holds for a key-down event of one particular key. */
internal object EnterKeyFilter : (KeyEvent) -> Boolean {
    /**
     * Checking the event type keeps a single press from matching twice, once on key-down and again
     * on key-up.
     */
    override fun invoke(keyEvent: KeyEvent): Boolean =
        keyEvent.type == KeyEventType.KeyDown &&
            keyEvent.key == Key.Enter
}
