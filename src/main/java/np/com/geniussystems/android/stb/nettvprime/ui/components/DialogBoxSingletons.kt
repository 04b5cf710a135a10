/*
 * Holds one shared no-op composable lambda that callers can reuse.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.runtime.Composable

internal object DialogBoxSingletons {
    // Empty composable content.
    val emptyContent: @Composable () -> Unit = {}
}
