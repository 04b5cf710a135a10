package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.movies

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Composable lambdas used by MoviesScreen, created once and shared.
 */
object MoviesScreenComposables {
    /**
     * Held in an object so each lambda is one shared instance, not rebuilt per composition.
     */
    val headerContent: @Composable () -> Unit = { MoviesScreenHeaderContent() }

    val itemContent: @Composable LazyItemScope.() -> Unit = { MoviesScreenItemContent(this) }
}
