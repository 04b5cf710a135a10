/*
 * Binds one Card into an item view, with the same Glide image loading, focus animation and
 * fragment callbacks as the other card holders. It adds a fallback for app listings: the card
 * shows its banner drawable, or the placeholder when it has none. The title row is visible only
 * for app listings. Listeners are replaced on every bind, so a recycled holder reports only the
 * card it last bound. Focus gain sends the card to NewDesignFragment.updateContentDetail, and a
 * click sends it to onItemClicked.
 */
package np.com.androidtv.ui.update

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.databinding.ItemRatio43Binding

class Ratio43CardViewHolder(binding: ViewBinding) : BaseCardViewHolder(binding) {

    private val context: Context? = binding.root.context
    /**
     * This cast throws ClassCastException if the holder is created with any binding other than
     * ItemRatio43Binding.
     */
    private val binding: ItemRatio43Binding = binding as ItemRatio43Binding

    override fun bind(adapterItem: CardRowAdapter.RowItem) {
        val card = adapterItem as Card
        bindCard(card)
    }


    private fun bindCard(card: Card) {
        // Load the remote image, or else a bundled drawable by name
        if (card.imageUrl != null && context != null) {
            // The order of checks decides the image. For example, an APP_LISTING card with an
            // imageUrl and a context still loads the remote image here, and its banner is used
            // only when both imageUrl and localImageResourceName are null. The request is sized to
            // 225 by 225 pixels.
            Glide.with(context)
                .load(card.imageUrl)
                .apply(
                    RequestOptions().override(
                        225,
                        225
                    )
                )
                .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder))
                .into(binding.imageView)
        } else if (card.localImageResourceName != null) {
            if (context != null) {
                // getIdentifier returns 0 when no drawable has that name.
                val drawableResId = context.resources.getIdentifier(card.localImageResourceName, "drawable", context.packageName)
                Glide.with(context)
                    .asBitmap()
                    .load(drawableResId)
                    .into(binding.imageView)
            }
        } else if (card.type == Card.Type.APP_LISTING) {
            // An app shows its banner, or the placeholder when it has none, as the app drawer's card does.
            if (card.banner != null) binding.imageView.setImageDrawable(card.banner) else binding.imageView.setImageResource(R.drawable.placeholder)
        }
        binding.title.text = card.title
        // Visibility is set on every bind, so a recycled holder never keeps a title shown for an
        // earlier app card. GONE also removes the title's space from the layout.
        binding.title.visibility = if (card.type == Card.Type.APP_LISTING) View.VISIBLE else View.GONE

        // Set focus change listener to animate the view when it's focused
        binding.root.setOnFocusChangeListener { v, hasFocus ->
            onFocusChanged(binding.root,this,card,v, hasFocus)
        }

        // Set click listener for the card
        binding.root.setOnClickListener {
            onCardClicked(binding.root,card,it)
        }
    }

    companion object {

        private fun onCardClicked(root: ConstraintLayout, card: Card, v: View) {
            val layout=root
            // The click does nothing unless the activity is found and its nav host fragment is a
            // NewDesignFragment.
            val activity = layout.context.getActivity()
            val fragment = activity?.getNavHostFragment()
            if (fragment is NewDesignFragment) {
                fragment.onItemClicked(card)
            }
        }

        private fun onFocusChanged(root: ConstraintLayout, holder: Ratio43CardViewHolder, card: Card, v: View, hasFocus: Boolean) {
            val layout = root
            val animation =
                if (hasFocus) {
                    AnimationUtils.loadAnimation(layout.context, R.anim.focusIn)
                } else {
                    AnimationUtils.loadAnimation(layout.context, R.anim.focusOut)
                }

            holder.binding.root.startAnimation(animation)
            // fillAfter keeps the view at the animation's end state after it finishes, so a
            // focused card stays that way until focusOut plays.
            animation.fillAfter = true

            if (hasFocus) {
                // Get the activity from the context
                val activity = layout.context.getActivity()
                // Use the helper function to get the parent fragment
                val fragment = activity?.getNavHostFragment()

                // Show the focused card's details in the fragment
                if (fragment is NewDesignFragment) {
                    fragment.updateContentDetail(card)
                }
            }

        }

    }

}
