/*
 * Builds a focusable leanback card from the card_item_view layout and fills it from a Card. A
 * focus listener moves the focused background onto card_image and clears it when focus leaves.
 * bindCard sets the title, description and image URI each time a card is bound.
 */
package app.cards

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.BaseCardView
import com.facebook.drawee.view.SimpleDraweeView
import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.R

class CardItemView(context: Context) : BaseCardView(ContextThemeWrapper(context, R.style.card_item_view), null, 0) {

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.card_item_view, this)
        val cardItemView = this
        // The listener passes the focus flag z. True draws card_image_focused behind the image,
        // and false sets it back to transparent.
        onFocusChangeListener =
            View.OnFocusChangeListener { view, z -> updateFocusBackground(cardItemView, view, z) }
    }

    private fun updateFocusBackground(
        cardItemView: CardItemView,
        view: View?,
        z: Boolean
    ) {
        if (!z) {
            cardItemView.requireViewById<SimpleDraweeView>(R.id.card_image).setBackgroundResource(
                android.R.color.transparent
            )
        } else {
            cardItemView.requireViewById<SimpleDraweeView>(R.id.card_image).setBackgroundResource(R.drawable.card_image_focused)
        }
    }

    fun bindCard(card: Card) {
        requireViewById<TextView>(R.id.card_title).text = card.title
        requireViewById<TextView>(R.id.card_description).text = card.description
        // Every bind overwrites all three fields, so a reused view shows nothing from its previous
        // card.
        requireViewById<SimpleDraweeView>(R.id.card_image).setImageURI(card.imageUrl)
    }
}
