/*
 * Keeps one ScreenState per composition position, so the same instance survives recomposition
 * through remember.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun rememberDaltaLinScreenState(): ScreenState {
    return remember { ScreenState() }
}
