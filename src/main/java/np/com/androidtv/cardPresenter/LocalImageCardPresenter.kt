/*
 * Shows a Card as a card_local_image card with its title and a drawable resolved by
 * card.getLocalImageResourceId. The context is saved when a view holder is created and is then
 * used during bind for the resource lookup. If that context is null, the title is still set but
 * the image is left unchanged.
 */
package np.com.androidtv.cardPresenter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.leanback.widget.Presenter

import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.R

/**
 * Presenter for displaying cards with resource ID drawables
 */
class LocalImageCardPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        context = parent?.context
        // The parent must be non-null. With a null context, the cast to LayoutInflater throws.
        val inflater =  context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val cardView = inflater.inflate(R.layout.card_local_image, null)
        return Presenter.ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        // The item must be a Card and the view holder must be non-null; otherwise the cast or the
        // !! throws.
        val card = item as Card
        val cardView = viewHolder!!.view
        val imageView = cardView.requireViewById<ImageView>(R.id.local_image)
        val tv = cardView.requireViewById<TextView>(R.id.local_image_title)
        tv.text = card.title

        context?.let { imageView.setImageResource(card.getLocalImageResourceId(it)) }
    }

    private var context: Context? = null

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        // nothing to do here
    }
}
