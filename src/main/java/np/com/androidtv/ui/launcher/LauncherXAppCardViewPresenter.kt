package np.com.androidtv.ui.launcher

import android.view.View
import android.widget.PopupMenu
import listener.CardContextMenuListener
import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.R

/**
 * The context menu of an app card: open it, or add it to / remove it from the favourites (a
 * favourite offers removal, any other card adding); the choice goes to the listener.
 */
class LauncherXAppCardViewPresenter(private val listener: CardContextMenuListener) {

    enum class ContextualEvent {
        OPEN,
        ADD_FAV,
        REMOVE_FAV
    }

    fun show(anchor: View, card: Card) {
        val menu = PopupMenu(anchor.context, anchor)
        menu.menu.add(0, ContextualEvent.OPEN.ordinal, 0, R.string.app_card_open)
        if (card.type == Card.Type.APP_FAVORITE_LISTING) {
            menu.menu.add(0, ContextualEvent.REMOVE_FAV.ordinal, 1, R.string.app_card_remove_favourite)
        } else {
            menu.menu.add(0, ContextualEvent.ADD_FAV.ordinal, 1, R.string.app_card_add_favourite)
        }
        menu.setOnMenuItemClickListener { item ->
            listener.onContextMenuClick(card, ContextualEvent.entries[item.itemId])
            true
        }
        menu.show()
    }
}
