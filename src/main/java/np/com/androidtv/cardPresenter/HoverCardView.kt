/*
 * A card view whose children come from HoverCardViewBinding inflated into itself. It shows a
 * card's title, rating, duration, blocked icon, description and price or watch state. bind sets
 * visibility for each section on every call, because the same view is rebound to different cards.
 * SHOW_MORE cards show only the title and return early. Movie cards reveal the details and,
 * outside library mode, the description; other cards hide both. When attached, the view forces its
 * top margin to a dimension resource.
 */
package np.com.androidtv.cardPresenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.BaseCardView

import np.com.androidtv.ui.movie.ViewHelper
import np.com.androidtv.ui.movie.models.MovieCard
import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.databinding.HoverCardViewBinding

class HoverCardView(context: Context) : BaseCardView(context) {

    /**
     * attachToParent is true, so the layout's views become direct children of this card.
     */
    private val binding: HoverCardViewBinding = HoverCardViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Zero padding lets the inflated layout reach the card's edges.
        setPadding(0, 0, 0, 0)
    }

    /**
     * isInLibrary only matters for movie cards, where it hides the description.
     */
    fun bind(card: Card, isInLibrary: Boolean = false) {
        if (binding != null) {
            binding.titleText.visibility = View.VISIBLE
            binding.titleText.text = card.title

            // The early return skips the rating, duration, blocked and price updates, so those
            // views keep whatever was set before.
            if (card.type == Card.Type.SHOW_MORE) {
                binding.detailsContainer.visibility = View.INVISIBLE
                binding.descriptionText.visibility = View.INVISIBLE

                return
            }

            binding.secondaryInfo.visibility = View.GONE

            // Uses the same rule as the badge presenter. "8/10" becomes "8", and "0/10", "0", null
            // or empty become "N/A".
            val rating = if(card.rating == "0/10" || card.rating.isNullOrEmpty() || card.rating == "0") "N/A"  else card.rating?.replace("/10", "") ?: "N/A"

            binding.ratingText.text = rating

            if (!card.duration.isNullOrEmpty())
                binding.durationText.text = card.duration
            else
                binding.durationText.text = "N/A"

            // A null blocked value counts as not blocked. INVISIBLE keeps the icon's space, so the
            // layout does not shift between cards.
            if (card.blocked == true) {
                binding.blockedIcon.visibility = VISIBLE
            } else {
                binding.blockedIcon.visibility = INVISIBLE
            }

            if (card is MovieCard) {
                if (isInLibrary) {
                    binding.descriptionText.visibility = View.GONE
                } else {
                    binding.descriptionText.visibility = View.VISIBLE
                    binding.descriptionText.text = card.description
                }

                binding.detailsContainer.visibility = View.VISIBLE

                val movieModel = card.movieModel

                // The precedence is free, then canWatch, then price. A missing movie model or a
                // zero price still reaches the last branch and shows formatValue's text for 0.0,
                // not a watch icon.
                if (movieModel != null && movieModel.isFree) {
                    binding.priceText.text = context.getString(R.string.free)
                    binding.watchIcon.visibility = View.GONE
                    binding.priceText.visibility = View.VISIBLE
                }  else if (movieModel != null && movieModel.canWatch()) {
                    binding.priceText.visibility = View.GONE
                    binding.watchIcon.visibility = View.VISIBLE
                } else {
                    binding.watchIcon.visibility = View.GONE
                    binding.priceText.visibility = View.VISIBLE

                    val price = movieModel?.actualPrice ?: 0.0
                    binding.priceText.text = ViewHelper.formatValue(context,price)
                }
            } else {
                binding.detailsContainer.visibility = View.GONE
                binding.descriptionText.visibility = View.GONE
            }
        }
    }

    /**
     * The margin is written back only when it differs. setLayoutParams requests a new layout, so
     * skipping it avoids extra passes. The step only applies when the parent supplies
     * MarginLayoutParams.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Keeps the top margin at the hover card's dimension
        val margin = resources.getDimensionPixelSize(R.dimen.hover_card_top_margin)
        val layoutParams = layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            val marginLayoutParams = layoutParams
            if (marginLayoutParams.topMargin != margin) {
                marginLayoutParams.topMargin = margin
                setLayoutParams(layoutParams)
            }
        }
    }
}
