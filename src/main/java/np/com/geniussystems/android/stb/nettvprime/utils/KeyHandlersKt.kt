/*
 * Turns remote-control and D-pad key presses into optional callbacks through two Compose
 * modifiers: remoteKeyDown reacts to the press and remoteKeyUp to the release. Each first drops
 * events of the other action, then maps each key to a callback. The D-pad keys and the system
 * navigation keys go to left, right, up and down, three confirm codes go to onEnter, and Back goes
 * to onBack. Every recognised key is reported as consumed, whether or not a callback was supplied.
 * Any other key returns false, so it keeps travelling to other handlers.
 */
package np.com.geniussystems.android.stb.nettvprime.utils

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent

fun Modifier.remoteKeyDown(
    onLeft: (() -> Unit)? = null,
    onRight: (() -> Unit)? = null,
    onUp: (() -> Unit)? = null,
    onDown: (() -> Unit)? = null,
    onEnter: (() -> Unit)? = null,
    onBack: (() -> Unit)? = null
): Modifier = this.onKeyEvent { keyEvent ->
    val nativeKey = keyEvent.nativeKeyEvent

    // Only ACTION_DOWN gets past this check. Android sends repeated ACTION_DOWN events while a key
    // is held, so these callbacks fire again for each auto-repeat.
    if (nativeKey.action != AndroidKeyEvent.ACTION_DOWN) return@onKeyEvent false

    when (nativeKey.keyCode) {
        // Standard Android
        AndroidKeyEvent.KEYCODE_DPAD_LEFT -> {
            onLeft?.invoke()
            // This returns true even when onLeft is null, so the key counts as handled and is not
            // passed on. The same holds for every mapped branch below.
            true
        }

        AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> {
            onRight?.invoke()
            true
        }

        AndroidKeyEvent.KEYCODE_DPAD_UP -> {
            onUp?.invoke()
            true
        }

        AndroidKeyEvent.KEYCODE_DPAD_DOWN -> {
            onDown?.invoke()
            true
        }

        // Three key codes share the confirm action, so a remote's centre button and a keyboard's
        // Enter or numpad Enter all reach onEnter.
        AndroidKeyEvent.KEYCODE_DPAD_CENTER,
        AndroidKeyEvent.KEYCODE_ENTER,
        AndroidKeyEvent.KEYCODE_NUMPAD_ENTER -> {
            onEnter?.invoke()
            true
        }

        AndroidKeyEvent.KEYCODE_BACK -> {
            onBack?.invoke()
            true
        }
        // Additional directional key codes
        AndroidKeyEvent.KEYCODE_SYSTEM_NAVIGATION_UP, AndroidKeyEvent.KEYCODE_SYSTEM_NAVIGATION_DOWN -> {
            // The system navigation up and down keys call the same callbacks as the D-pad keys.
            when (nativeKey.keyCode) {
                // The outer branch only groups the two vertical system keys, and this inner when
                // picks the callback that matches the actual code.
                AndroidKeyEvent.KEYCODE_SYSTEM_NAVIGATION_UP -> {
                    onUp?.invoke(); true
                }

                AndroidKeyEvent.KEYCODE_SYSTEM_NAVIGATION_DOWN -> {
                    onDown?.invoke(); true
                }

                else -> false
            }
        }

        // The system navigation left and right keys call the same callbacks as the D-pad keys.
        AndroidKeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT, AndroidKeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT -> {
            when (nativeKey.keyCode) {
                // The horizontal system keys follow the same pattern: left goes to onLeft and
                // right goes to onRight.
                AndroidKeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT -> {
                    onLeft?.invoke(); true
                }

                AndroidKeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT -> {
                    onRight?.invoke(); true
                }

                else -> false
            }
        }

        else -> false
    }
}

/**
 * Takes the same mappings as remoteKeyDown but fires on release. A held key therefore triggers its
 * callback only once, when it is let go. Applying both modifiers to one node makes each press call
 * both the down and the up callbacks.
 */
fun Modifier.remoteKeyUp(
    onLeft: (() -> Unit)? = null,
    onRight: (() -> Unit)? = null,
    onUp: (() -> Unit)? = null,
    onDown: (() -> Unit)? = null,
    onEnter: (() -> Unit)? = null,
    onBack: (() -> Unit)? = null
): Modifier = this.onKeyEvent { keyEvent ->
    val nativeKey = keyEvent.nativeKeyEvent

    // This filter keeps out every ACTION_DOWN event, including auto-repeats, so only the final
    // release reaches the mapping.
    if (nativeKey.action != AndroidKeyEvent.ACTION_UP) return@onKeyEvent false

    when (nativeKey.keyCode) {
        AndroidKeyEvent.KEYCODE_DPAD_LEFT -> {
            onLeft?.invoke(); true
        }

        AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> {
            onRight?.invoke(); true
        }

        AndroidKeyEvent.KEYCODE_DPAD_UP -> {
            onUp?.invoke(); true
        }

        AndroidKeyEvent.KEYCODE_DPAD_DOWN -> {
            onDown?.invoke(); true
        }

        AndroidKeyEvent.KEYCODE_DPAD_CENTER,
        AndroidKeyEvent.KEYCODE_ENTER,
        AndroidKeyEvent.KEYCODE_NUMPAD_ENTER -> {
            onEnter?.invoke(); true
        }

        AndroidKeyEvent.KEYCODE_BACK -> {
            onBack?.invoke(); true
        }

        AndroidKeyEvent.KEYCODE_SYSTEM_NAVIGATION_UP, AndroidKeyEvent.KEYCODE_SYSTEM_NAVIGATION_DOWN -> {
            when (nativeKey.keyCode) {
                AndroidKeyEvent.KEYCODE_SYSTEM_NAVIGATION_UP -> {
                    onUp?.invoke(); true
                }

                AndroidKeyEvent.KEYCODE_SYSTEM_NAVIGATION_DOWN -> {
                    onDown?.invoke(); true
                }

                else -> false
            }
        }

        AndroidKeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT, AndroidKeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT -> {
            when (nativeKey.keyCode) {
                AndroidKeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT -> {
                    onLeft?.invoke(); true
                }

                AndroidKeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT -> {
                    onRight?.invoke(); true
                }

                else -> false
            }
        }

        else -> false
    }
}
