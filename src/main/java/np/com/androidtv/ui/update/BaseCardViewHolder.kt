package np.com.androidtv.ui.update

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** A home tile or row, bound to its item each time the list shows it. */
abstract class BaseCardViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
    abstract fun bind(adapterItem: CardRowAdapter.RowItem)
}
