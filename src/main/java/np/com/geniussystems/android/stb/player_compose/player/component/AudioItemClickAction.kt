/*
 * Click handler for one audio row: it passes the item's text and value to the supplied callback,
 * then stores this row's index as the shared last-focused index.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.runtime.MutableIntState
import np.com.geniussystems.android.stb.player_compose.player.model.AudioSettingItem

internal class AudioItemClickAction(
    private val onItemClicked: (String, Any?) -> Unit,
    private val item: AudioSettingItem,
    private val itemIndex: Int,
    private val lastFocusedIndex: MutableIntState
) : () -> Unit {
    override fun invoke() = onItemClick()

    fun onItemClick() {
        onItemClicked(item.text, item.value)
        setAudioLastFocusedIndex(lastFocusedIndex, itemIndex)
    }
}
