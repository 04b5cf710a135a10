/*
 * Binds notification rows from the list it holds and passes row and delete clicks to the listener.
 * The calls that change the list change it first and then send the matching notify call: a
 * single-row notice where an index is known, a full refresh otherwise.
 */
package notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.library.client_sdk_android.model.notification.HotelNotificationData

/**
 * The notification list: title and message of each, unread ones marked, a delete button per row.
 * The list given is the adapter's own; the activity changes it only through these calls.
 */
class NotificationAdapter(
    private val listener: NotificationClickListener,
    private val items: MutableList<HotelNotificationData>
) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    /**
     * All four views are required; a layout missing one fails when the holder is created.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById<TextView>(R.id.notification_item_title)!!
        val message: TextView = view.findViewById<TextView>(R.id.notification_item_message)!!
        val unread: View = view.findViewById<View>(R.id.notification_item_unread)!!
        val delete: Button = view.findViewById<Button>(R.id.notification_item_delete)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.notification?.title
        holder.message.text = item.notification?.message
        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows stay
        // aligned.
        holder.unread.visibility = if (item.isRead) View.INVISIBLE else View.VISIBLE
        // The listeners capture the item bound now, so a recycled row reports the notification it
        // currently shows.
        holder.itemView.setOnClickListener { listener.onNotificationClick(item) }
        holder.delete.setOnClickListener { listener.onNotificationDelete(item) }
    }

    override fun getItemCount(): Int = items.size

    fun markRead(item: HotelNotificationData) {
        // indexOf relies on HotelNotificationData's equality; an item not in the list is ignored.
        val index = items.indexOf(item)
        if (index < 0) return
        // Sets the flag on the stored element, which may be an equal but different object from the
        // one passed in.
        items[index].isRead = true
        notifyItemChanged(index)
    }

    fun markAllRead() {
        items.forEach { it.isRead = true }
        // Every row may have changed, so the whole list is refreshed.
        notifyDataSetChanged()
    }

    fun removeItem(item: HotelNotificationData) {
        val index = items.indexOf(item)
        if (index < 0) return
        // The item is removed before notifyItemRemoved, so the adapter's count already matches
        // when RecyclerView asks for it.
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }
}
