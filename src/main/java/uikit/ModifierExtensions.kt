package uikit

import androidx.compose.ui.Modifier
import np.com.geniussystems.android.stb.nettvprime.utils.handleDPadKeyEvents

/** Appends [other] only when [condition] holds. */
fun Modifier.thenIf(condition: Boolean, other: Modifier): Modifier = if (condition) this.then(other) else this

/** Remote keys in the player's order: centre, up, left, right, down. */
fun Modifier.handleRemoteKeys(
    onCenter: (() -> Unit)?,
    onUp: (() -> Unit)?,
    onLeft: (() -> Unit)?,
    onRight: (() -> Unit)?,
    onDown: (() -> Unit)?
): Modifier = this.handleDPadKeyEvents(onLeft = onLeft, onRight = onRight, onUp = onUp, onDown = onDown, onEnter = onCenter)

/** A time part with a leading zero below ten: 7 gives "07". */
fun padTwoDigits(value: Int): String = value.toString().padStart(2, '0')
