/*
 * Holds one channel, its cards and its row position, and marks itself as a CATEGORY_ITEM row for
 * CardRowAdapter.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import np.com.androidtv.ui.update.CardRowAdapter.RowItem
import np.com.androidtv.utils.Card

data class ChannelHomeItems(val channel: ChannelData?, val cards: List<Card>, val position: Int) : RowItem {
    override val itemType = Card.Type.CATEGORY_ITEM
}
