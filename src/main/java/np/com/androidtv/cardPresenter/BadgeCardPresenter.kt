/*
 * Renders a Card into an ImageCardView for a leanback row. The view is created with a transparent
 * background. Each bind sets or clears the title, the rating badge, the blocked overlay, a
 * left-end badge and the main image from the card's fields. For movie cards, the left-end badge is
 * chosen from the movie model: a "free" label, a watch icon or a formatted price. For other cards,
 * all four badge slots are cleared. Because card views are reused, every branch either sets or
 * nulls each slot, so nothing carries over from the card bound before.
 */
package np.com.androidtv.cardPresenter

import android.content.Context
import android.view.ContextThemeWrapper

import app.cards.ImageCardView

import com.bumptech.glide.Glide

import common.ImageRequestDefaults

import androidx.core.content.ContextCompat as DrawableResources

import imaging.ImageRequestOptions

import np.com.androidtv.ui.movie.ViewHelper
import np.com.androidtv.ui.movie.models.MovieCard
import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.R

import presenter.BaseCardPresenter

import utils.StringUtils

/**
 * A Presenter renders the elements of a row on the screen. This presenter renders the contents of
 * an ImageCardView.
 */
class BadgeCardPresenter(context: Context?, themeResId: Int) : BaseCardPresenter<ImageCardView>(ContextThemeWrapper(context,
        themeResId)) {

    /**
     * The constructor wraps the given context in a ContextThemeWrapper built from themeResId
     * before passing it up. A background color of 0 is fully transparent ARGB, so the card itself
     * paints no fill.
     */
    override fun onCreateView(): ImageCardView {
        val cardView = ImageCardView(getContext())
        cardView.setBackgroundColor(0)
        return cardView
    }

    /**
     * Both arguments may be null. Every access is safe-called, so a null view makes the whole bind
     * do nothing.
     */
    override fun onBindCard(card: Card?, cardView: ImageCardView?) {
        cardView?.tag = card
        cardView?.setTitleText(card?.title)

        cardView?.setBadgeImageLeft(DrawableResources.getDrawable(getContext(), R.drawable.ic_rating))

        val rating = card?.rating

        // The rating badge shows "N/A" for "0/10", "0", null or empty. Otherwise the "/10" suffix
        // is stripped, so "7.5/10" shows as "7.5" and "8" stays "8".
        if (rating == "0/10" || StringUtils.isEmpty(rating) || rating == "0")
            cardView?.setBadgeTextLeft("N/A")
        else
            cardView?.setBadgeTextLeft(rating!!.replace("/10",""))

        // The label over the image is always cleared and is never set here.
        cardView?.setLabelOverImage(null)

        // The flag is compared with true, so a null blocked value counts as not blocked and
        // removes the overlay.
        if (card?.blocked == true)
            cardView?.setImageOverImage(DrawableResources.getDrawable(getContext(), R.drawable.ic_blocked))
        else
            cardView?.setImageOverImage(null)

        // The left-end badge is chosen by precedence: free first, then canWatch, then price. In
        // each branch, one of the text or image slots is nulled so the two never show together.
        if (card is MovieCard) {
            val movieModel = card.movieModel

            if (movieModel != null && movieModel.isFree) {
                cardView?.setBadgeImageLeftEnd(null)
                cardView?.setBadgeTextLeftEnd(getContext().getString(R.string.free))
            } else if (movieModel?.canWatch() == true) {
                cardView?.setBadgeTextLeftEnd(null)
                cardView?.setBadgeImageLeftEnd(DrawableResources.getDrawable(getContext(), R.drawable.ic_can_watch))
            } else {
                cardView?.setBadgeImageLeftEnd(null)

                // With a null movieModel, the canWatch test above is false and the price falls
                // back to 0.0. That card then gets the watch icon.
                val price = movieModel?.actualPrice ?: 0.0

                // For example, an actualPrice of 150.0 shows ViewHelper's formatted text with no
                // icon. A price of 0 or less shows the watch icon instead.
                if (price > 0) {
                    cardView?.setBadgeTextLeftEnd(ViewHelper.formatValue(getContext(),price))
                } else {
                    cardView?.setBadgeTextLeftEnd(null)
                    cardView?.setBadgeImageLeftEnd(DrawableResources.getDrawable(getContext(), R.drawable.ic_can_watch))
                }
            }
        }else {
            // Non-movie cards also lose the rating badge that was set above, so they show no
            // badges at all.
            cardView?.setBadgeImageLeft(null)
            cardView?.setBadgeTextLeft(null)
            cardView?.setBadgeImageLeftEnd(null)
            cardView?.setBadgeTextLeftEnd(null)
        }

        val imageView = cardView?.mainImageView
        if (imageView != null) {
            val imageUrl = card?.imageUrl
            // A URL wins over the resource name. If neither is set, the image view is
            // cleared.
            if (imageUrl != null && imageUrl.length > 0) {
                Glide.with(getContext())
                    .load(imageUrl)
                    .apply(ImageRequestOptions.create())
                    .transition(ImageRequestDefaults.option)
                    .into(imageView)
            } else if (card?.localImageResourceName != null) {
                // getIdentifier returns 0 when the package has no drawable of that name.
                val resName = card.localImageResourceName
                val id=getContext().resources.getIdentifier(resName,"drawable",getContext().packageName)
                Glide.with(getContext()).load(id).into(imageView)
            } else {
                // Clearing cancels any pending Glide request for this reused view, so an earlier
                // card's image cannot arrive late. The drawable is then removed.
                Glide.with(getContext()).clear(imageView)
                imageView.setImageDrawable(null)
            }
        }
    }
}
