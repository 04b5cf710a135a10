/*
 * Draws a fixed-width playlist card, a 16:9 thumbnail above title and description text, and
 * reports when it takes real input focus. Two focus signals meet here: the caller's `focused` flag
 * sets the background tint and the text styling, while the card's own focus state draws the white
 * border and triggers `onFocused`. The caller's `FocusRequester` lets it move focus onto this
 * card.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color

import np.com.geniussystems.android.stb.player_compose.player.model.PlaylistItem
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

@Composable
fun PlaylistItemCard(
    modifier: Modifier,
    playlistItem: PlaylistItem,
    focused: Boolean,
    focusRequester: FocusRequester,
    onFocused: () -> Unit
) {
    // Remembered so the same source survives recomposition; the focus state collected from it
    // changes only when this card's focusable gains or loses focus.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    // Notify the caller whenever this card gains focus
    LaunchedEffect(isFocused) {
        // The effect restarts on every change of `isFocused`, but only the change to true calls
        // `onFocused`, so losing focus reports nothing.
        if (isFocused) onFocused()
    }

    // `focusRequester` comes before `focusable` so the caller's requester reaches this card's
    // focusable node; the tint follows the caller's flag, not real focus.
    Column(
        modifier = modifier
            .focusRequester(focusRequester)
            .background(
                color = if (focused) Color.White.copy(alpha = 0.08f)
                        else Color.Transparent,
                shape = RoundedCornerShape(8.swdp)
            )
            .border(
                shape = RoundedCornerShape(8.swdp),
                border = when {
                    // Only real focus shows a visible border; every other case draws a transparent
                    // 2 swdp stroke.
                    isFocused -> BorderStroke(2.swdp, Color.White)
                    focused   -> BorderStroke(2.swdp, Color.Transparent)
                    else      -> BorderStroke(2.swdp, Color.Transparent)
                }
            )
            .focusable(interactionSource = interactionSource)
            .width(101.swdp)
    ) {
        // At 101 swdp wide, 16:9 makes the thumbnail about 56.8 swdp tall.
        PlaylistItemCardImage(
            modifier = Modifier
                .aspectRatio(16f / 9f)
                .fillMaxWidth(),
            imageUrl = playlistItem.thumbnail
        )
        // Text styling follows the caller's `focused` flag, and the item's description fills the
        // date slot.
        PlaylistItemCardInfo(
            modifier = Modifier
                .fillMaxWidth()
                .padding(PaddingValues(vertical = 8.swdp))
                .padding(start = 12.swdp),
            title = playlistItem.title,
            duration = "",
            date = playlistItem.description,
            isFocused = focused
        )
    }
}
