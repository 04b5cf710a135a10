/*
 * Drives the splash screen, which starts the app's startup loads through CinePlusViewModel, shows
 * splash media and decides when to leave. A chain of LaunchedEffects keyed on view model state
 * orders the work. The first effect calls fetchBtbn. A non-null btbnEvents value triggers the
 * category, subscriber, subscription, banner and wishlist fetches. A non-empty category list then
 * ends the splash after a timeout, unless the media is a video, which ends it when playback
 * finishes. Error flags or failed media send control to onSplashError or to a fallback drawable,
 * and a local showDefaultImage flag is shared between the player callbacks, the image loader and
 * the layout.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import coil.compose.AsyncImage
import domain.Category
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.R
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel.SplashMedia
import np.com.geniussystems.android.stb.nettvprime.utils.ErrorDialog
import theme.TextSecondary
import theme.appTypography
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

/**
 * Exactly one of the two callbacks is meant to end the splash. onSplashComplete is reached through
 * the category timeout or the video player, and onSplashError through the btbn or category error
 * flags.
 */
@Composable
fun SplashScreen(
    onSplashComplete: () -> Unit,
    onSplashError: () -> Unit,
    cinePlusViewModel: CinePlusViewModel,
) {

    val context = LocalContext.current

    val lifecycleOwner = LocalLifecycleOwner.current

    // The collected values are Compose state, so each change recomposes the screen and restarts
    // any LaunchedEffect keyed on that value.
    val retrySuccess by cinePlusViewModel.retrySucceeded.collectAsState<Boolean>()
    val splashMedia by cinePlusViewModel.splashMedia.collectAsState<SplashMedia?>()
    // Starts as an empty list, so the effect that pushes watch history back into the view model
    // does nothing until stored rows arrive.
    val watchHistoryDbData by cinePlusViewModel.watchHistory.observeAsState(emptyList())
    val isBtbnError by cinePlusViewModel.isBtbnError.collectAsState()
    val btbnModel by cinePlusViewModel.btbnEvents.collectAsState()
    val categories by cinePlusViewModel.categories.collectAsState<List<Category>?>()
    val isCategoryError by cinePlusViewModel.isCategoryError.collectAsState()
    val showErrorDialog by cinePlusViewModel.errorDialogVisible.collectAsState()
    val errorEvents by cinePlusViewModel.errorEvents.collectAsState()

    // Set to true by a video playback error or a failed image load, and never reset here. Once it
    // is true, the screen is replaced by the bundled drawable for the rest of this composition.
    var showDefaultImage by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        cinePlusViewModel.logEvent("app_open")
        // Keyed on Unit, so this runs once per entry into composition. fetchBtbn is skipped when
        // retrySucceeded is already true.
        if (retrySuccess != true)
            cinePlusViewModel.fetchBtbn() // 🔑 fire once
    }

    // A true isBtbnError value is treated as a failure and routes to the error path.
    LaunchedEffect(isBtbnError) {
        if (isBtbnError==true) {
            onSplashError()
        }
    }

    LaunchedEffect(btbnModel) {
        if (btbnModel != null) {

            cinePlusViewModel.fetchPublicCategories()
            cinePlusViewModel.fetchSubscriberDetails()
            cinePlusViewModel.fetchSubscriptionInfo()
            cinePlusViewModel.fetchFeaturedBanner()
            cinePlusViewModel.fetchWishlist()
        }
    }
    // Each new non-empty list from the observed watch history is copied into the view model, and
    // an empty list is skipped.
    LaunchedEffect(watchHistoryDbData) {
        if (watchHistoryDbData.isNotEmpty()) {
            cinePlusViewModel.setWatchHistory(watchHistoryDbData)
        }
    }

    // A new categories value restarts this coroutine and cancels any pending delay. For example,
    // with 4 categories, media type "image" and timeOut 5, it waits 5000 ms and then completes.
    // With no media yet, timeOut falls back to 3, so the wait is 3000 ms. Video is excluded
    // because the player's ended or error callbacks finish the splash instead.
    LaunchedEffect(categories) {
        if ((categories?.size ?: 0) > 0 && splashMedia?.type != "video") {
            delay((splashMedia?.timeOut ?: 3) * 1000L)
            onSplashComplete()
        }
    }

    // A true isCategoryError value is treated as a category failure.
    LaunchedEffect(isCategoryError) {
       if(isCategoryError){
           onSplashError()
       }
    }

    // The early return skips all layout below, but the effects above are already registered, so
    // category loading can still complete the splash while the fallback image shows.
    if (showDefaultImage) {
        Box(modifier = Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
            Image(
                painter = painterResource(R.drawable.default_splash),
                contentDescription = "Default Splash Image",
            )
        }
        return
    }
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        if (showErrorDialog) {

            // Keyed on the message text, so a dialog is created once for each distinct message
            // while this branch stays composed. A repeat of the same message does not open a new
            // dialog.
            errorEvents?.errorMessage?.let { errorMsg ->
                LaunchedEffect(errorMsg) {
                    val errorDialog = ErrorDialog(context)
                    errorDialog.setMessage(errorMsg)
                    errorDialog.show()
                }
            }
        }
        splashMedia?.let { media ->
            when (media.type) {
                "video" -> {
                    // Build and cache the player
                    val exoPlayer = remember {
                        // remember has no key, so the player is built once with the first media
                        // URL. A later change to media.url does not rebuild the player.
                        ExoPlayer.Builder(context).build().apply {
                            setMediaItem(MediaItem.fromUri(media.url))
                            prepare()
                            playWhenReady = true
                            addListener(object : Player.Listener {
                                override fun onPlaybackStateChanged(playbackState: Int) {
                                    // Reaching the end of the video is the normal completion path
                                    // for video splashes.
                                    if (playbackState == Player.STATE_ENDED) {
                                        onSplashComplete()
                                    }
                                }

                                override fun onVideoSizeChanged(videoSize: VideoSize) {

                                }

                                override fun onPlayerError(error: PlaybackException) {
                                    // Switching to the default image removes this video branch
                                    // from composition, so the DisposableEffect below is disposed
                                    // and the player is released.
                                    showDefaultImage = true
                                    // The delayed completion runs in the view model's scope rather
                                    // than a composition scope, so it still fires after the video
                                    // branch has left composition. The wait uses the same timeOut
                                    // rule as the category effect.
                                    cinePlusViewModel.viewModelScope.launch {
                                        delay((splashMedia?.timeOut ?: 3) * 1000L)
                                        onSplashComplete()
                                    }

                                }

                                override fun onIsPlayingChanged(isPlaying: Boolean) {
                                }
                            })
                        }
                    }

                    // tie player to lifecycle
                    DisposableEffect(lifecycleOwner) {
                        val observer = LifecycleEventObserver { _, event ->
                            when (event) {
                                // Pausing and then resuming restarts the video from the beginning
                                // instead of continuing where it stopped.
                                Lifecycle.Event.ON_PAUSE -> exoPlayer.pause()
                                Lifecycle.Event.ON_RESUME -> {
                                    exoPlayer.seekTo(0)
                                    exoPlayer.playWhenReady = true
                                }
                                Lifecycle.Event.ON_DESTROY -> exoPlayer.release()
                                else -> {}
                            }
                        }
                        lifecycleOwner.lifecycle.addObserver(observer)
                        // dispose releases the player and detaches the observer whenever
                        // lifecycleOwner changes or the video branch leaves composition.
                        object : DisposableEffectResult {
                            override fun dispose() {
                                exoPlayer.release()
                                lifecycleOwner.lifecycle.removeObserver(observer)
                            }

                        }
                    }
                    AndroidView(
                        modifier = Modifier.matchParentSize(),
                        factory = { ctx ->
                            PlayerView(ctx).apply {
                                useController = false // hide controls
                                player = exoPlayer
                                // Playback volume is set to full, 1f on the 0 to 1 scale.
                                player?.volume = (1f)
                                resizeMode = 3
                            }
                        }
                    )

                }
                "image" -> {
                    Surface(colors = SurfaceDefaults.colors(containerColor = Color.Black)) {
                        AsyncImage(
                            model = media.url,
                            contentDescription = "Splash Image",
                            modifier = Modifier.fillMaxSize(),
                            onError = { showDefaultImage = true },
                            contentScale = ContentScale.Fit,
                        )
                    }
                }
                else -> {
                    // Any media type other than "video" or "image" shows the bundled drawable at
                    // once. Completion then depends only on the category timeout.
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Image(
                            painter = painterResource(R.drawable.default_splash),
                            contentDescription = "Default Splash Image",
                        )
                    }
                }
            }
        } ?: run {
            // No splash media yet: show an empty black screen without the version text
            Box(modifier = Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {}
            return
        }
        // Reached only when splashMedia is non-null, because the null branch returns first. The
        // label joins currentPid and currentUrl after a "v".
        Text(
            text = "v${cinePlusViewModel.currentPid}-${cinePlusViewModel.currentUrl}",
            modifier = Modifier.align(Alignment.BottomEnd).padding(12.swdp, 12.shdp),
            color = TextSecondary,
            style = appTypography().caption,
        )
    }
}
