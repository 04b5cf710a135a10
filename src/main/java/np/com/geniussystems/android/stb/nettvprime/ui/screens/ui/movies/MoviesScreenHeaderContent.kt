/*
 * Draws a dot separator for the movies screen, sized from sws(4).
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.movies

import androidx.compose.runtime.Composable

import np.com.geniussystems.android.stb.nettvprime.ui.components.DotSeparator as Dot
import np.com.geniussystems.android.stb.nettvprime.utils.sws
/**
 * Draws the dot separator used by MoviesScreen.
 */
object MoviesScreenHeaderContent {

    @Composable
    operator fun invoke() {
        // Unwraps sws(4) with .value before passing it.
        Dot(sws(4).value)
    }
}
