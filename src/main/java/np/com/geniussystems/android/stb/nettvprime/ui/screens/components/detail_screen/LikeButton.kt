/*
 * Shows a 32-by-32 (scaled) icon button for the detail screen, or a shimmer placeholder of the
 * same size and corner shape while isLoading is true. The caller owns the FocusRequester and every
 * action: clicks go to onClick, and D-pad left, down and back presses pass through
 * handleDPadKeyEvents to onLeft, onDown and onBack. The only state kept here is the focus flag,
 * which onFocusChanged sets and the icon tint reads, so the icon turns red exactly while the
 * button is focused.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.detail_screen

import androidx.annotation.DrawableRes
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Icon

import np.com.geniussystems.android.stb.nettvprime.ui.components.ShimmerEffect
import np.com.geniussystems.android.stb.nettvprime.utils.handleDPadKeyEvents
import theme.FocusedContainerColor
import theme.Red
import theme.Transparent
import theme.UnfocusedIconTint
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

@Composable
fun LikeButton(
    isLoading: Boolean = false,
    focusRequester: FocusRequester,
    @DrawableRes iconRes: Int,
    onClick: () -> Unit,
    onLeft: () -> Unit,
    onDown: () -> Unit,
    onBack: () -> Unit,
) {
    // Tracks whether the button currently holds focus; drives the icon tint
    var isLiked by remember { mutableStateOf(false) }
    // Remembered so the button keeps the same interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }

    // The placeholder gets no focusRequester and no key handlers, so while loading nothing is
    // bound to the caller's FocusRequester.
    if (isLoading) {
        ShimmerEffect(
            modifier = Modifier
                .height(shs(32))
                .width(sws(32)),
            shape = RoundedCornerShape(sws(40))
        )
    } else {
        Button(
            onClick = onClick,
            modifier = Modifier
                .focusRequester(focusRequester = focusRequester)
                .onFocusChanged {
                    // Set on every focus change, so the flag follows focus alone and is not
                    // touched by clicks; onClick never changes it.
                    isLiked = it.isFocused
                }
                .handleDPadKeyEvents(
                    onLeft = onLeft,
                    onDown = onDown,
                    onBack = onBack
                )
                .height(shs(32))
                .width(sws(32)),
            shape = ButtonDefaults.shape(
                shape = RoundedCornerShape(sws(40))
            ),
            colors = ButtonDefaults.colors(
                containerColor = Transparent,
                focusedContainerColor = FocusedContainerColor
            ),
            contentPadding = PaddingValues(0.dp),
            interactionSource = interactionSource,
        ) {
            // With zero content padding, the 16-unit icon sits inside the 32-unit button, and the
            // extra 2-unit top padding shifts it down. The content description is the same for
            // every iconRes.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = "Sample Image",
                modifier = Modifier
                    .padding(top = shs(2))
                    .height(shs(16))
                    .width(sws(16)),
                tint = if (isLiked) Red else UnfocusedIconTint
            )
        }
    }
}
