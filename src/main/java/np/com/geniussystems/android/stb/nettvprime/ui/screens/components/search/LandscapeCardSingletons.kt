/*
 * Holds one shared, empty composable lambda for use as no-op content.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.search

import androidx.compose.runtime.Composable

internal object LandscapeCardSingletons {
    @JvmField
    val emptyContent: @Composable () -> Unit = {}
}
