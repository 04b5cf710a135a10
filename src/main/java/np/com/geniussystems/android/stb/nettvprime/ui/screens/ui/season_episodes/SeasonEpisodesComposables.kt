/*
 * Holds one reusable composable lambda that draws a DotSeparator sized by sws(4), so callers can
 * pass the same lambda instance wherever a separator is needed.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

import androidx.compose.runtime.Composable
import np.com.geniussystems.android.stb.nettvprime.ui.components.DotSeparator
import np.com.geniussystems.android.stb.nettvprime.utils.sws
/**
 * Holder for composable lambdas used by [SeasonEpisodesScreen].
 */
object SeasonEpisodesComposables {
    val composable: @Composable () -> Unit = {
        DotSeparator(sws(4).value)
    }
}
