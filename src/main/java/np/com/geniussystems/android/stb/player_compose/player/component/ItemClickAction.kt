/*
 * Click handler for one caption row: it reports the item's text and value to the callback, stores
 * the row as the last-focused caption index, then notifies the current tracker, if one exists,
 * with the selected caption text.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.runtime.MutableIntState
import np.com.geniussystems.android.stb.player_compose.player.model.MediaSettingItem

import tracking.ContentTracker

internal class ItemClickAction(
    private val onItemClicked: (String, Any?) -> Unit,
    private val item: MediaSettingItem,
    private val itemIndex: Int,
    private val lastFocusedIndex: MutableIntState
) : () -> Unit {
    override fun invoke() = onItemClick()

    fun onItemClick() {
        onItemClicked(item.text, item.value)
        setCaptionLastFocusedIndex(lastFocusedIndex, itemIndex)
        // currentTrp() may return null, and the safe call then skips the notification.
        ContentTracker.currentTrp()?.onCaptionSelected(item.text)
    }
}
