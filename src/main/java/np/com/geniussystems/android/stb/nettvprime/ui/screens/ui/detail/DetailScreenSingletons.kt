/*
 * Keeps one shared composable lambda that draws a dot separator sized by sws(4).
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import androidx.compose.runtime.Composable

import np.com.geniussystems.android.stb.nettvprime.ui.components.DotSeparator
import np.com.geniussystems.android.stb.nettvprime.utils.sws
internal object DetailScreenSingletons {
    /**
     * It is stored once in the object, so every use gets the same lambda instance.
     */
    val dotSeparatorContent: @Composable () -> Unit = {
        DotSeparator(sws(4).value)
    }
}
