/*
 * Holds a composable lambda that emits no content; SearchScreenSingletons wraps it as
 * placeholderLambda.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.search

import androidx.compose.runtime.Composable

internal object SearchPlaceholderLambda {

    val content: @Composable () -> Unit = { drawPlaceholder() }

    // Emits no content.
    @Composable
    fun drawPlaceholder() {
    }
}
