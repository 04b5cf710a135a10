/*
 * Plays a URL in the view model's shared player and shows it in a `PlayerView` without controls. A
 * second composable draws a still image under a left-to-right dark fade. The player is initialised
 * and handed the URL whenever the URL changes, and the view attaches only once the view model
 * exposes a non-null player.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.ui.PlayerView
import coil.compose.AsyncImage
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.player_compose.player.config.DrmConfig

/**
 * A banner or trailer video in the view model's preview player, without controls; the shared DRM
 * configuration goes with it.
 */
@Composable
fun FeaturedVideo(viewModel: CinePlusViewModel, url: String, drmConfig: DrmConfig = DrmConfig) {
    // Captured in composition because the effect below needs it to build the player.
    val context = LocalContext.current
    val player by viewModel.exoPlayer.collectAsState()
    // Keyed on the URL, so a recomposition with the same URL does not restart playback, while a
    // new URL initialises and plays again.
    LaunchedEffect(url) {
        viewModel.initializePlayer(context)
        viewModel.playVideo(url, drmConfig.drmConfig)
    }
    // Nothing is drawn until the view model's flow holds a player. `update` rebinds it to the view
    // on each recomposition.
    player?.let { exoPlayer ->
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { PlayerView(it).apply { useController = false } },
            update = { it.player = exoPlayer }
        )
    }
}

/** An image banner's picture under a darkening fade, so the banner text above stays readable. */
@Composable
fun FeaturedVideoOverlay(imageUrl: String?) {
    Box(modifier = Modifier.fillMaxSize()) {
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The fade runs from solid black on the left to transparent on the right.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.horizontalGradient(listOf(Color.Black, Color.Transparent)))
        )
    }
}
