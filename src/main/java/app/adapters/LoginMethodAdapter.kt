/*
 * Shows each login method's name as a row in a RecyclerView and reports taps to the onItemClick
 * callback as a reseller id and name pair. onCreateViewHolder inflates a row and wires its click
 * listener once. onBindViewHolder only refreshes the title, so the click handler looks the item up
 * by its current layout position when the tap happens, not when the row is bound.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import res.Ids
import res.Layouts
import np.com.geniussystems.library.client_sdk_android.model.initiallogin.LoginMethods

class LoginMethodAdapter(
    private var myDataset: List<LoginMethods>,
    private val onItemClick: (String, String) -> Unit
) : RecyclerView.Adapter<LoginMethodAdapter.LoginMethodViewHolder>() {

    inner class LoginMethodViewHolder(view: View, onItemClick: (String, String) -> Unit) :
        RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(Ids.login_method_name)!!

        private val container: View = view.findViewById(Ids.item_container)!!

        init {
            // The listener is set once per holder and holders are recycled, so the item is read
            // from myDataset at tap time.
            view.setOnClickListener {
                // A missing reseller id falls back to "0", a missing name to ""
                val resellerId = myDataset[layoutPosition].extra?.resellerId ?: "0"
                val name = myDataset[layoutPosition].name ?: ""
                onItemClick.invoke(resellerId, name)
            }
        }
    }

    override fun onBindViewHolder(holder: LoginMethodViewHolder, position: Int) {
        holder.titleView.text = myDataset[position].name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoginMethodViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(Layouts.item_login_method, parent, false)

        return LoginMethodViewHolder(view, onItemClick)
    }

    override fun getItemCount(): Int {
        return myDataset.size
    }
}
