/*
 * Renders one row of the playback speed list as a SettingPanel with click, focus and D-pad
 * handling. The row looks up its item by list position, then uses the item's own index to select
 * its FocusRequester, so the requester list must match those indices. A click reports the item's
 * text and value, then stores the index in the caller's shared lastFocusedIndex. Only the left key
 * is routed to another panel, and no right handler is passed; up and down step focus between
 * adjacent rows.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import android.view.KeyEvent
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import np.com.geniussystems.android.stb.nettvprime.utils.handleDPadKeyEvents as focusBindings
import np.com.geniussystems.android.stb.player_compose.player.model.PlaybackSpeedSettingItem
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState

// Row content of the playback speed settings list; index is the position in items.
internal class PlaybackSpeedItemContent(
    private val items: List<IndexedValue<PlaybackSpeedSettingItem>>,
    private val itemFocusRequesters: List<FocusRequester>,
    private val onFocusNextPanel: (Int) -> Unit,
    private val onItemClicked: (String, Any?) -> Unit,
    private val videoPlayerState: VideoPlayerState,
    private val lastFocusedIndex: MutableIntState
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope, index: Int
    ) {
        val item = items[index]
        // This shadows the parameter: the item's stored index, not the list position, is used for
        // the requester, the stored focus and the up and down moves.
        val index = item.index
        val text = item.value.text
        val isSelected = item.value.isSelected
        val itemFocusRequester = itemFocusRequesters[index]

        SettingPanel(
            text = text,
            isSelected = isSelected,
            focusRequester = itemFocusRequester,
            videoPlayerState = videoPlayerState,
            onItemClicked = {
                onItemClicked(item.value.text, item.value.value)
                setLastFocusedIndex(lastFocusedIndex, index)
            },

            focusListener = {
                if (it) {
                    // This runs only on focus gain, so moving away from a row leaves
                    // lastFocusedIndex unchanged.
                    setLastFocusedIndex(lastFocusedIndex, index)

                    videoPlayerState.showControls(4)
                }
            },
            focusBindings = Modifier.focusBindings(
                onLeft = {
                    onFocusNextPanel(KeyEvent.KEYCODE_DPAD_LEFT)
                },
                onUp = {
                    if (index > 0) {
                        itemFocusRequesters[index - 1].requestFocus()
                    }
                },
                onDown = {
                    if (index < itemFocusRequesters.size - 1) {
                        // Moves stop at both ends: with four requesters, down from index 3 is
                        // ignored because 3 < 3 fails, and up from 0 is ignored too.
                        itemFocusRequesters[index + 1].requestFocus()
                    }
                },
            ),
        )
    }
}
