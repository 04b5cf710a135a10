package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider

/**
 * Places the enclosing Compose dialog's window: [gravity] is an android.view.Gravity value (17 is
 * centre) and [yOffset] moves it vertically by that many pixels.
 */
@Composable
fun AdjustDialogWindow(gravity: Int, yOffset: Int) {
    val window = (LocalView.current.parent as? DialogWindowProvider)?.window ?: return
    SideEffect {
        window.setGravity(gravity)
        window.attributes = window.attributes.also { it.y = yOffset }
    }
}
