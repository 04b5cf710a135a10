/*
 * Lists plain strings in a RecyclerView and reports a tap as the row's position, turned into a
 * string, plus the row's text. Each holder gets its click listener once, at creation, and reads
 * myDataset when tapped, so a recycled holder reports whatever item it currently shows.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import res.Ids
import res.Layouts

class StringListAdapter(
    private var myDataset: List<String>,
    private val onItemClick: (String, String) -> Unit
) : RecyclerView.Adapter<StringListAdapter.StringViewHolder>() {

    inner class StringViewHolder(view: View, onItemClick: (String, String) -> Unit) :
        RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(Ids.item_title)!!

        private val container: View = view.findViewById(Ids.item_container)!!

        init {
            // Reports the clicked position together with its text
            view.setOnClickListener {
                // For the third row the first argument is "2", since layoutPosition counts from
                // zero.
                onItemClick.invoke(
                    layoutPosition.toString(),
                    myDataset[layoutPosition]
                )
            }
        }
    }

    override fun onBindViewHolder(holder: StringViewHolder, position: Int) {
        holder.titleView.text = myDataset[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(Layouts.item_string, parent, false)
        return StringViewHolder(view, onItemClick)
    }

    /**
     * Only swaps the backing list. The RecyclerView is not notified here, so the caller has to
     * trigger a notify call before the rows change.
     */
    fun setItems(data: List<String>) {
        this.myDataset = data
    }

    override fun getItemCount(): Int {
        return myDataset.size
    }
}
