package np.com.geniussystems.android.stb.nettvprime.utils

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent

/**
 * Handles only key-down events. A matching key is consumed even when its callback is null, so it
 * never reaches parent handlers.
 */
fun Modifier.remoteKeyDown(
    onLeft: (() -> Unit)? = null,
    onRight: (() -> Unit)? = null,
    onUp: (() -> Unit)? = null,
    onDown: (() -> Unit)? = null,
    onEnter: (() -> Unit)? = null,
    onBack: (() -> Unit)? = null
): Modifier = this.onKeyEvent { keyEvent ->
    val nativeKey = keyEvent.nativeKeyEvent

    // Other actions return false and pass on. A held key repeats as more ACTION_DOWN events, so
    // callbacks fire once per repeat.
    if (nativeKey.action != AndroidKeyEvent.ACTION_DOWN) return@onKeyEvent false

    when (nativeKey.keyCode) {
        // Standard Android
        AndroidKeyEvent.KEYCODE_DPAD_LEFT -> {
            onLeft?.invoke()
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

        // These three keys all share the enter callback.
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
        280, 281 -> {
            // Codes 280 and 281 call the same up and down callbacks as the D-pad keys.
            when (nativeKey.keyCode) {
                280 -> {
                    onUp?.invoke(); true
                }

                281 -> {
                    onDown?.invoke(); true
                }

                else -> false
            }
        }

        // Codes 282 and 283 call the same left and right callbacks as the D-pad keys.
        282, 283 -> {
            when (nativeKey.keyCode) {
                282 -> {
                    onLeft?.invoke(); true
                }

                283 -> {
                    onRight?.invoke(); true
                }

                else -> false
            }
        }

        else -> false
    }
}

/**
 * Same key mapping as remoteKeyDown, but it fires on release. A held key reports only once.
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

    // Down events return false, so another handler can still act on the press.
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

        280, 281 -> {
            when (nativeKey.keyCode) {
                280 -> {
                    onUp?.invoke(); true
                }

                281 -> {
                    onDown?.invoke(); true
                }

                else -> false
            }
        }

        282, 283 -> {
            when (nativeKey.keyCode) {
                282 -> {
                    onLeft?.invoke(); true
                }

                283 -> {
                    onRight?.invoke(); true
                }

                else -> false
            }
        }

        else -> false
    }
}
