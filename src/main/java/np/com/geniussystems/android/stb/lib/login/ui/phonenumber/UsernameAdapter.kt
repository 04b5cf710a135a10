/*
 * Shows subscriber records as selectable rows labelled with each record's username, and passes the
 * tapped record to onSelect. Each row is inflated from item_selection. Binding reads the record at
 * the row's position. Because the view holder is an inner class, its click listener indexes into
 * the same subscribers list that getItemCount and binding use.
 */
package np.com.geniussystems.android.stb.lib.login.ui.phonenumber

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import np.com.geniussystems.android.stb.lib.login.R
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.SubscriberInfoFromPhone

class UsernameAdapter(
        data: List<SubscriberInfoFromPhone>,
        private val onSelect: (SubscriberInfoFromPhone) -> Unit
    ) : RecyclerView.Adapter<UsernameAdapter.UsernameViewHolder>() {

        private var subscribers = data

        inner class UsernameViewHolder(view: View, onSelect: (SubscriberInfoFromPhone) -> Unit) :
            RecyclerView.ViewHolder(view) {
            init {
                view.setOnClickListener { onItemClick(onSelect, it) }
            }

            private fun onItemClick(onSelect: (SubscriberInfoFromPhone) -> Unit, it: View) {
                // The lookup uses the holder's current layoutPosition. After recycling, a tap
                // therefore returns the record now shown in that row.
                onSelect(subscribers[layoutPosition])
            }

            /**
             * The !! makes creation fail at once if the layout lacks an itemText view.
             */
            val usernameView: TextView = view.findViewById(R.id.itemText)!!

        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): UsernameViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_selection, parent, false)
            return UsernameViewHolder(view, onSelect)
        }


        override fun getItemCount() = subscribers.size

        override fun onBindViewHolder(holder: UsernameViewHolder, position: Int) {
            // A null username shows as an empty label.
            holder.usernameView.text = subscribers[position].username ?: ""
        }
    }
