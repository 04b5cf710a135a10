/*
 * Builds the player's control overlay from slot lambdas and one reusable media button.
 * VideoPlayerControls fades the whole overlay in and out according to state.isControlsVisible and
 * places each slot over a shaded background. It draws no controls itself, so the caller decides
 * what each slot holds. VideoPlayerControlButton tracks its own focus through an interaction
 * source and calls state.seekTo() each time it gains focus.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * The player's overlay while its controls are up: the title at the top; at the bottom the open
 * panel, the media buttons with the playlist and settings buttons at the right, and under them
 * the seek bar with the timer.
 */
@Composable
fun VideoPlayerControls(
    isPlaying: Boolean,
    modifier: Modifier = Modifier,
    state: VideoPlayerState,
    mediaActions: @Composable () -> Unit,
    moreActions: @Composable () -> Unit,
    panels: @Composable () -> Unit,
    mediaTitle: @Composable () -> Unit,
    seeker: @Composable () -> Unit,
    timer: @Composable () -> Unit,
) {
    // When isControlsVisible turns false, the content fades out and then leaves the composition,
    // so the slot composables lose their focus and remembered state.
    AnimatedVisibility(
        visible = state.isControlsVisible,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Box(Modifier.fillMaxSize()) {
            // The background is drawn first, so it lies behind every slot placed after it in the
            // Box.
            VideoPlayerOverlayBackground(Modifier.fillMaxSize())
            Box(Modifier.align(Alignment.TopStart)) { mediaTitle() }
            // The bottom stack runs from top to bottom as panels, then the button row, then the
            // seek bar row, and is lifted shs(24) off the bottom edge.
            Column(
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(bottom = shs(24))
            ) {
                Box(Modifier.align(Alignment.End).padding(end = sws(48))) { panels() }
                // Media actions sit centred and more actions sit at the right edge of the same
                // Box, so on a narrow row they can overlap rather than push each other aside.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = sws(48), vertical = shs(8))
                ) {
                    Box(Modifier.align(Alignment.Center)) { mediaActions() }
                    Box(Modifier.align(Alignment.CenterEnd)) { moreActions() }
                }
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = sws(48)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the seeker all the width the timer leaves over, e.g. 880 px
                    // of a 1000 px row when the timer takes 120 px.
                    Box(Modifier.weight(1f).height(shs(16))) { seeker() }
                    timer()
                }
            }
        }
    }
}

/**
 * One media button: shows focusedIcon while focused, and keeps the controls up while focus moves
 * between buttons. A disabled button takes neither focus nor clicks.
 */
@Composable
fun VideoPlayerControlButton(
    modifier: Modifier,
    state: VideoPlayerState,
    isPlaying: Boolean,
    icon: Painter,
    focusedIcon: Painter,
    contentDescription: String?,
    onClick: () -> Unit,
    disabled: Boolean = false
) {
    // The interaction source is remembered, so it survives recomposition and stays the same one
    // that clickable reports focus into.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Because the effect is keyed on isFocused, it reruns on each focus change but acts only when
    // focus is gained.
    LaunchedEffect(isFocused) {
        if (isFocused) state.seekTo()
    }
    // indication = null leaves no ripple, so the focused look comes only from swapping to
    // focusedIcon.
    Image(
        painter = if (isFocused) focusedIcon else icon,
        contentDescription = contentDescription,
        alpha = if (disabled) 0.3f else 1f,
        modifier = modifier
            .size(sws(32))
            .clickable(
                enabled = !disabled,
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
    )
}
