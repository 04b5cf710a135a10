package np.com.geniussystems.android.stb.nettvprime.utils

import android.widget.Toast
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext

/** Keeps the element's space but draws it only while [visible]. */
fun Modifier.visibleIf(visible: Boolean): Modifier = this.alpha(if (visible) 1f else 0f)

/** Fades the element in over [enterAnimationDuration] ms when [visible] turns true; hides it at once otherwise. */
fun Modifier.animatedVisibility(visible: Boolean, enterAnimationDuration: Int = 300): Modifier = composed {
    val alpha = animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(if (visible) enterAnimationDuration else 0),
        label = "animatedVisibility"
    )
    this.alpha(alpha.value)
}

/** Reports whether any part of the element lies inside the window, each time its layout changes. */
fun Modifier.onVisibilityChanged(onChanged: (Boolean) -> Unit): Modifier =
    this.onGloballyPositioned { coordinates ->
        val bounds = coordinates.boundsInWindow()
        onChanged(coordinates.isAttached && bounds.width > 0f && bounds.height > 0f)
    }

/** A message and whether it is shown, remembered across recompositions. */
@Composable
fun rememberToastState(): Pair<MutableState<String>, MutableState<Boolean>> {
    val message = remember { mutableStateOf("") }
    val visible = remember { mutableStateOf(false) }
    return message to visible
}

/** Shows the toast state's message (a long CustomToast) each time it turns visible, then hides the state again. */
@Composable
fun ShowToast(message: MutableState<String>, visible: MutableState<Boolean>) {
    val context = LocalContext.current
    if (visible.value) {
        LaunchedEffect(message.value) {
            CustomToast(context).apply { MakeText(message.value, Toast.LENGTH_LONG) }.show()
            visible.value = false
        }
    }
}
