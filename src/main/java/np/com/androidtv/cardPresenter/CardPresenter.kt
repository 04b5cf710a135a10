/*
 * Inflates card_app views and fills them from a Card: width, banner, title and favourite marker.
 * The banner comes from the card's drawable first, then from its imageUrl through Picasso, and
 * otherwise is the placeholder. A long press and a released menu key both open the same context
 * menu, which reports the chosen entry to the listener; unbinding removes both handlers.
 */
package np.com.androidtv.cardPresenter

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.squareup.picasso.Picasso
import listener.CardContextMenuListener
import np.com.androidtv.ui.launcher.LauncherXAppCardViewPresenter
import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.R

/**
 * The app drawer's card: an app's banner (or a menu entry's icon) and its name, marked when it is a
 * favourite; a long press or the menu key opens its context menu.
 */
class CardPresenter(private val context: Context, listener: CardContextMenuListener) : Presenter() {
    /**
     * One menu presenter is shared by every card this presenter binds.
     */
    private val contextMenu = LauncherXAppCardViewPresenter(listener)

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.card_app, parent, false))

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val card = item as Card
        val view = viewHolder.view
        // A card with width 0 or less keeps the layout's width; otherwise a quarter is used, e.g.
        // 1280 gives 320 pixels.
        if (card.width > 0) view.layoutParams.width = card.width / 4
        val banner = view.requireViewById<ImageView>(R.id.app_banner)
        if (card.banner != null) {
            banner.setImageDrawable(card.banner)
        } else if (!card.imageUrl.isNullOrEmpty()) {
            // Loads asynchronously, showing the placeholder until the image arrives.
            Picasso.get().load(card.imageUrl).placeholder(R.drawable.placeholder).into(banner)
        } else {
            banner.setImageResource(R.drawable.placeholder)
        }
        view.requireViewById<TextView>(R.id.app_title).text = card.title
        view.requireViewById<ImageView>(R.id.app_favourite).visibility =
            if (card.type == Card.Type.APP_FAVORITE_LISTING) android.view.View.VISIBLE else android.view.View.GONE
        view.setOnLongClickListener { contextMenu.show(it, card); true }
        view.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_MENU && event.action == KeyEvent.ACTION_UP) {
                contextMenu.show(v, card)
                true
            } else {
                false
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        // Clears the handlers so a recycled view cannot open the menu for a card it no longer
        // shows.
        viewHolder.view.setOnLongClickListener(null)
        viewHolder.view.setOnKeyListener(null)
    }
}
