package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Shade behind the controls: dark at the top and bottom edges where the title and buttons sit,
 * clear in the middle.
 */
@Composable
fun VideoPlayerOverlayBackground(modifier: Modifier = Modifier) {
    Box(
        modifier.background(
            Brush.verticalGradient(
                0f to Color.Black.copy(alpha = 0.7f),
                0.3f to Color.Transparent,
                0.6f to Color.Transparent,
                1f to Color.Black.copy(alpha = 0.8f)
            )
        )
    )
}
