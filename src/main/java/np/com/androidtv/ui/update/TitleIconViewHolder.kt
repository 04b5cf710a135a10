/*
 * Shows a card's bundled drawable, looked up by the name in localImageResourceName, as an icon
 * through Glide.
 */
package np.com.androidtv.ui.update

import android.content.Context
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.databinding.TitleIconItemBinding

class TitleIconViewHolder(binding: ViewBinding) : BaseCardViewHolder(binding) {

    private val context: Context? = binding.root.context
    private val binding: TitleIconItemBinding = binding as TitleIconItemBinding

    override fun bind(adapterItem: CardRowAdapter.RowItem) {
        val card = adapterItem as Card
        bindIcon(card)
    }


    private fun bindIcon(card: Card) {
        // Load the bundled drawable named by the card
        val drawableResId = if (context != null) {
            context.resources?.getIdentifier(card.localImageResourceName, "drawable", context.packageName)
        } else {
            null
        }
        // With a null context the resource id is also null, and the safe-call chain skips the
        // load, leaving the icon view unchanged.
        context?.let { Glide.with(it) }
            ?.asBitmap()
            ?.load(drawableResId)
            ?.into(binding.icon)
    }


}
