/*
 * Shows a looping trailer video in Compose by keeping one ExoPlayer for the composable's lifetime
 * and drawing it into a TextureView. The player is built once, given a new media source whenever
 * the URL changes, and released when the composable leaves composition. Listener callbacks are
 * registered separately, so they can be swapped without touching playback. buildMediaSource turns
 * the URL and optional config into an HTTP-backed source, adding Widevine DRM only when that
 * scheme is requested.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import android.view.TextureView
import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import np.com.geniussystems.android.stb.player_compose.player.config.DrmConfig
import np.com.geniussystems.android.stb.player_compose.player.constants.DrmProtectionScheme

@Composable
@UnstableApi
fun DaltaLinTrailerPlayer(
    trailerUrl: String,
    drmConfig: DrmConfig? = null,
    onEnded: () -> Unit = {},
    onError: (PlaybackException) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Layout previews get a black placeholder, and no player is built, so no media code runs
    // there.
    if (LocalInspectionMode.current) {
        Box(modifier = modifier.background(Color.Black))
        return
    }

    val context = LocalContext.current

    // remember keeps one player across recompositions; without it each recomposition would create
    // another player that is never released.
    val player = remember {
        ExoPlayer.Builder(context).build().apply {
            playWhenReady = true
            repeatMode = Player.REPEAT_MODE_ALL
        }
    }

    // Keyed on trailerUrl, so a new URL replaces the source and restarts playback; prepare must
    // follow setMediaSource before play can render anything.
    LaunchedEffect(trailerUrl) {
        player.setMediaSource(buildMediaSource(trailerUrl, drmConfig))
        player.prepare()
        player.play()
    }

    // Keyed on Unit so release runs once, when the composable leaves composition, and not on
    // recomposition.
    DisposableEffect(Unit) {
        onDispose {
            player.release()
        }
    }

    // Keyed on the callbacks, so new lambdas from the caller cause the old listener to be removed
    // before a fresh one is added, avoiding duplicate calls.
    DisposableEffect(player, onEnded, onError) {
        val listener = TrailerPlayerListener(onEnded, onError)
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
        }
    }

    // factory attaches the player to the newly created view, and update attaches it again on each
    // recomposition.
    AndroidView(
        factory = { _ ->
            TextureView(context).also { textureView ->
                player.setVideoTextureView(textureView)
            }
        },
        modifier = modifier,
        update = { textureView ->
            player.setVideoTextureView(textureView)
        }
    )
}

@OptIn(markerClass = [UnstableApi::class])
private fun buildMediaSource(trailerUrl: String, drmConfig: DrmConfig?): MediaSource {
    val dataSourceFactory = DefaultHttpDataSource.Factory()
    val mediaItemBuilder = MediaItem.Builder()
        .setUri(trailerUrl)

    // DRM settings come from the passed DrmConfig; a null parameter plays the trailer without DRM.
    drmConfig?.drmConfig?.let { drmConfiguration ->
        if (drmConfiguration.protectionScheme == DrmProtectionScheme.WIDEVINE) {
            // Only the Widevine scheme gets a DRM configuration; any other scheme leaves the item
            // with no DRM settings.
            mediaItemBuilder.setDrmConfiguration(
                MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                    .setLicenseUri(drmConfiguration.licenseUrl)
                    .build()
            )
        }
    }

    // DefaultMediaSourceFactory chooses the source type, such as DASH, HLS or progressive, from
    // the item's URI.
    return DefaultMediaSourceFactory(dataSourceFactory)
        .createMediaSource(mediaItemBuilder.build())
}
