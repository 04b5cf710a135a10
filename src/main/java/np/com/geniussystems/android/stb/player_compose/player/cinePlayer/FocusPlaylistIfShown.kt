/*
 * Requests focus for the playlist only while showPlaylist is true. When it is false, the call does
 * nothing.
 */
package np.com.geniussystems.android.stb.player_compose.player.cinePlayer

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

internal fun focusPlaylistIfShown(
    playlistFocusRequester: FocusRequester,
    showPlaylist: MutableState<Boolean>,
) {
    if (showPlaylist.value) {
        playlistFocusRequester.requestFocus()
    }
}
