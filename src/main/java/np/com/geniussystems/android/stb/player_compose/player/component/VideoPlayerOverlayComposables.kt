/*
 * Holds composable lambdas for the video player overlay. Six of them render nothing, and one, run
 * in AnimatedVisibilityScope, fills its space with the overlay background.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Composable lambdas used by the video player overlay.
object VideoPlayerOverlayComposables {
    /**
     * lambda1 to lambda6 draw nothing when invoked, so passing one as a content slot leaves that
     * slot empty.
     */
    val lambda1: @Composable () -> Unit = {}

    val lambda2: @Composable () -> Unit = {}

    val lambda3: @Composable () -> Unit = {}

    val lambda4: @Composable () -> Unit = {}

    val lambda5: @Composable () -> Unit = {}

    val lambda6: @Composable () -> Unit = {}

    // Content shown while the overlay is visible.
    val lambda7: @Composable AnimatedVisibilityScope.() -> Unit = {
        VideoPlayerOverlayBackground(
            modifier = Modifier.fillMaxSize()
        )
    }
}
