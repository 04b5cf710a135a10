/*
 * Renders one row of the caption settings list as a SettingPanel and wires its click, focus and
 * D-pad keys. The row finds its item by list position, then uses the item's own index to pick a
 * FocusRequester, so itemFocusRequesters must line up with those indices. A click reports the
 * item's text and value and stores the index in lastFocusedIndex, which is state shared with the
 * caller. Left and right hand focus to another panel through onFocusNextPanel, while up and down
 * move focus to the neighbouring row.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import android.view.KeyEvent
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import np.com.geniussystems.android.stb.nettvprime.utils.handleDPadKeyEvents as focusBindings
import np.com.geniussystems.android.stb.player_compose.player.model.MediaSettingItem
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState

// Row content of the caption settings list; index is the position in items.
internal class CaptionSettingItemContent(
    private val items: List<IndexedValue<MediaSettingItem>>,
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
        // This shadows the parameter, so from here on index is the item's stored index: it picks
        // the requester, is the value recorded and is the base for up and down moves.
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
                    // Only gaining focus records the index and calls showControls(4); losing focus
                    // does nothing.
                    setLastFocusedIndex(lastFocusedIndex, index)
                    videoPlayerState.showControls(4)
                }
            },
            focusBindings = Modifier.focusBindings(
                onLeft = {
                    onFocusNextPanel(KeyEvent.KEYCODE_DPAD_LEFT)
                },
                onRight = {
                    onFocusNextPanel(KeyEvent.KEYCODE_DPAD_RIGHT)
                },
                onUp = {
                    if (index > 0) {
                        itemFocusRequesters[index - 1].requestFocus()
                    }
                },
                onDown = {
                    if (index < itemFocusRequesters.size - 1) {
                        // Focus does not wrap around: with three requesters, index 2 skips this
                        // because 2 < 2 is false, and index 0 ignores up in the same way.
                        itemFocusRequesters[index + 1].requestFocus()
                    }
                },
            ),
        )
    }
}
