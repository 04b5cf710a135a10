/*
 * One adapter class serves both levels of the home. In the vertical list, each ChannelHomeItems
 * becomes a RowViewHolder. That holder gives its horizontal grid a fresh CardRowAdapter over the
 * row's cards. getItemViewType chooses a holder for each item, and onBindViewHolder passes the
 * item to that holder's bind. rows is public and mutable, so callers edit it directly and must
 * send the matching notify calls themselves.
 */
package np.com.androidtv.ui.update

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.databinding.ItemRatio35Binding
import np.com.geniussystems.android.mobile.iptv.databinding.ItemRatio43Binding
import np.com.geniussystems.android.mobile.iptv.databinding.TitleIconItemBinding
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.ChannelHomeItems

/**
 * The home's lists: the vertical list of sections (each a ChannelHomeItems row of cards shown
 * side by side) and, inside each, the row's cards, whose shape follows their item type.
 */
class CardRowAdapter(val rows: MutableList<RowItem>) : RecyclerView.Adapter<BaseCardViewHolder>() {

    /** Anything the home lists: a section row or a card. */
    interface RowItem {
        /**
         * Decides the card's layout; null falls through to the 4:3 layout.
         */
        val itemType: Card.Type?
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int {
        val item = rows[position]
        // The checks run in order. A Card with no imageUrl but a localImageResourceName gets the
        // icon tile even when its itemType is ASPECT_RATIO_3_5.
        return when {
            item is ChannelHomeItems -> VIEW_ROW
            item is Card && item.imageUrl == null && item.localImageResourceName != null -> VIEW_ICON
            // 2:3 cards share the 3:5 layout.
            item.itemType == Card.Type.ASPECT_RATIO_3_5 || item.itemType == Card.Type.ASPECT_RATIO_2_3 -> VIEW_RATIO_35
            else -> VIEW_RATIO_43
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // The row holder builds its views in code. The other holders inflate with attachToRoot
            // false, because RecyclerView attaches the views itself.
            VIEW_ROW -> RowViewHolder(parent)
            VIEW_ICON -> TitleIconViewHolder(TitleIconItemBinding.inflate(inflater, parent, false))
            VIEW_RATIO_35 -> Ratio35CardViewHolder(ItemRatio35Binding.inflate(inflater, parent, false))
            else -> Ratio43CardViewHolder(ItemRatio43Binding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseCardViewHolder, position: Int) {
        holder.bind(rows[position])
    }

    /** A section: its category name over its cards, side by side. */
    private class RowViewHolder private constructor(
        private val layout: LinearLayout,
        private val title: TextView,
        private val list: RecyclerView
    ) : BaseCardViewHolder(ViewBinding { layout }) {

        // A vertical layout holding the title and then the horizontal grid, with rows sized to
        // their content.
        constructor(parent: ViewGroup) : this(
            LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            },
            TextView(parent.context),
            HorizontalGridView(parent.context).apply { setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT) }
        ) {
            // The title is added first so the category name sits above the cards.
            layout.addView(title)
            layout.addView(list)
        }

        override fun bind(adapterItem: RowItem) {
            // Safe only because getItemViewType sends nothing but ChannelHomeItems to this holder.
            val row = adapterItem as ChannelHomeItems
            title.text = row.channel?.category.orEmpty()
            // A new adapter on every bind, so a recycled holder shows the new row's cards.
            // toMutableList copies the cards, so changes to this inner adapter's rows leave
            // row.cards untouched.
            list.adapter = CardRowAdapter(row.cards.toMutableList<RowItem>())
        }
    }

    private companion object {
        /**
         * Any other value given to onCreateViewHolder falls through to the 4:3 holder.
         */
        const val VIEW_ROW = 0
        const val VIEW_ICON = 1
        const val VIEW_RATIO_35 = 2
        const val VIEW_RATIO_43 = 3
    }
}
