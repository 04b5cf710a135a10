/*
 * Sets up the video player's composables: one keeps a single CustomPlayerView across
 * recompositions and, when first composed, passes it to VideoPlayerViewModel to set up the player
 * and then the IMA ads, while another centres a full-screen CinematicPlayerLoader showing a title.
 * JvmName makes these top-level functions compile into a class named VideoPlayerStubKt.
 */
@file:JvmName("VideoPlayerStubKt")

package np.com.geniussystems.android.stb.player_compose.player.cinePlayer

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel

import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerViewModel

import unnamed.VideoPlayerScreenUiState

/**
 * Suppresses the lint check that warns about locking an activity's orientation in source.
 */
@SuppressLint("SourceLockedOrientationActivity")
@Composable
fun VideoPlayer(
    modifier: Modifier,
    title: String,
    totalDuration: Long,
    videoUrl: String,
    videoType: String,
    vttUrl: String,
    currentServer: String,
    autoPlay: Boolean,

    videoPlayerViewModel: VideoPlayerViewModel = hiltViewModel(),
    onPlayerControlGet: (PlayerResizeController) -> Unit,
    onTracksDialogVisibility: (Boolean) -> Unit,
    videosData: PlayerData,
    contentMetadata: ContentMetadata?,
    isCurrentlyVisible: Boolean,
    isVideoBuffering: (Boolean) -> Unit,
    relateContent: List<TvChannelGroupListData>?,
    increaseAdsWatchCount: () -> Unit,
    isTopDown: Boolean,
    onPlayNext: (String) -> Unit,
    onResume: () -> Unit,
    onBackNavigate: () -> Unit,
    clearBackStack: () -> Unit = {},
    freeAdCampaigns: FreeAdCampaigns,
    videoPlayerState: VideoPlayerState,
    onVideoPlayerState: (VideoPlayerState) -> Unit,
)
{

}

@Composable
private fun ShowVideoPlayer(
    videoPlayerViewModel: VideoPlayerViewModel,
    context: Context,
    frameLayout: FrameLayout,
    ad: PlayerAd
) {
    // remember keeps one view instance for as long as this call stays composed, so recomposition
    // never gives the view model a second view.
    val playerView = remember { CustomPlayerView(context) }
    // Initialize player setup on composition
    LaunchedEffect(Unit) {
        videoPlayerViewModel.initializePlayer(playerView)
        // Called after initializePlayer with the same view, so ad setup always follows player
        // setup.
        videoPlayerViewModel.initializeIma(context, playerView, ad)
    }
}

@Composable
private fun VideoCircularProgress(title: String) {
    // The Box fills the space it is given and centres its child, so the loader stays in the
    // middle.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CinematicPlayerLoader(title = title, modifier = Modifier.fillMaxSize())
    }
}
