/*
 * Maps a list position to a content type by passing the item at that position to contentType; a
 * position outside items throws IndexOutOfBoundsException.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import np.com.geniussystems.android.stb.player_compose.player.model.PlaybackSpeedSettingItem

internal class PlaybackSpeedContentType(
    private val contentType: (IndexedValue<PlaybackSpeedSettingItem>) -> Any?,
    private val items: List<IndexedValue<PlaybackSpeedSettingItem>>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
