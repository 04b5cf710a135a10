/*
 * A poster-only card that inflates card_poster into itself and rounds the drawee image through
 * ViewHelper. bind uses the card's image URL when it is non-empty. Otherwise it looks up a
 * drawable by the card's resource name. With neither, the previous image stays.
 */
package np.com.androidtv.cardPresenter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater

import androidx.leanback.widget.BaseCardView

import com.facebook.drawee.view.SimpleDraweeView

import np.com.androidtv.ui.movie.ViewHelper
import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.R

class PosterCardView(context: Context, cardStyle: Int) : BaseCardView(context) {
    private val posterImage: SimpleDraweeView

    init {
        LayoutInflater.from(context).inflate(R.layout.card_poster, this)

        posterImage = requireViewById(R.id.card_image)
        ViewHelper.styleRounded(posterImage)
    }

    fun bind(card: Card) {
        val cardImageUrl = card.imageUrl
        if (cardImageUrl != null && cardImageUrl.isNotEmpty()) {
            posterImage.setImageURI(Uri.parse(card.imageUrl))
        } else if (card.localImageResourceName != null) {
            val resName = card.localImageResourceName
            // getIdentifier returns 0 when the package has no drawable of that name.
            val id = context.resources.getIdentifier(resName, "drawable", context.packageName)
            posterImage.setActualImageResource(id)
        }
    }
}
