/*
 * Shows a full-screen black error screen over the player that fades in and out with `visible`,
 * with a title, a description and a Retry button. Missing text in `message`, or a null `message`,
 * falls back to fixed wording. The caller passes the `focusRequester` that is bound to the Retry
 * button so that D-pad focus can be moved onto it. The button is in the composition only while the
 * overlay is shown, so focus should be requested only after `visible` turns true.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import np.com.geniussystems.android.stb.player_compose.player.constants.Colors
import np.com.geniussystems.android.stb.player_compose.player.model.PlayerErrorMessage
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs

@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun VideoPlayerErrorOverlay(
    visible: Boolean,
    message: PlayerErrorMessage?,
    onRetry: () -> Unit,
    focusRequester: FocusRequester
) {
    // When `visible` turns false the content stays on screen until the fade-out ends, and only
    // then leaves the composition. That also removes the button that `focusRequester` is bound to.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // The opaque black background fills the whole screen, so no video frame shows behind the
        // message. The content is centred both ways.
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The title falls back to "Error" when `message` is null or its `title` is null.
                Text(
                    text = message?.title ?: "Error",
                    color = Colors.baseTextColor,
                    fontSize = sfs(18f),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(shs(16)))
                // The description falls back to the generic retry sentence in the same two cases,
                // each field on its own. For example, a message with a title but a null
                // description shows the given title with the default sentence.
                Text(
                    text = message?.description ?: "We couldn't play this video right now. Please try again.",
                    color = Colors.textColor80,
                    fontSize = sfs(16f),
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(shs(40)))
                // `onRetry` runs on a click or a remote select press. The component does not hide
                // itself, so the caller has to set `visible` to false.
                androidx.tv.material3.Button(
                    onClick = onRetry,
                    modifier = Modifier.focusRequester(focusRequester),
                    shape = androidx.tv.material3.ButtonDefaults.shape(
                        shape = RoundedCornerShape(shs(40))
                    ),
                    colors = androidx.tv.material3.ButtonDefaults.colors(
                        containerColor = Colors.baseTextColor,
                        focusedContainerColor = Colors.baseTextColor
                    )
                ) {
                    androidx.compose.foundation.layout.Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(horizontal = 32.dp, vertical = 16.dp)
                    ) {
                        // The icon is decorative, with a null content description. The "Retry"
                        // label beside it carries the meaning for accessibility services.
                        Icon(
                            imageVector = Icons.Default.Refresh,
                            contentDescription = null,
                            tint = androidx.compose.ui.graphics.Color.Black,
                            modifier = Modifier.size(18.dp)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = "Retry",
                            color = androidx.compose.ui.graphics.Color.Black,
                            fontSize = sfs(18f),
                            fontWeight = FontWeight.Normal
                        )
                    }
                }
            }
        }
    }
}
