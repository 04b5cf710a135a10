/*
 * Shows a list of SessionModel entries in a RecyclerView, one row per session with a device id, a
 * reformatted creation time and a fixed device icon. The adapter keeps the list it was given and
 * reads it by position in onBindViewHolder. onCreateViewHolder inflates item_session, and
 * SessionViewHolder looks up the three views once per row, so binding only sets their contents.
 * The row count follows the list size.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.session.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Locale

import np.com.geniussystems.android.mobile.iptv.AppResources
import np.com.geniussystems.library.client_sdk_android.model.session.SessionModel

class SessionAdapter(private val sessionList: List<SessionModel>) : RecyclerView.Adapter<SessionAdapter.SessionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SessionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(AppResources.layout.item_session, parent, false)
        return SessionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SessionViewHolder, position: Int) {
        // RecyclerView passes only positions below getItemCount, so this index always falls within
        // sessionList.
        val session = sessionList[position]
        holder.deviceIdView.text = session.deviceId
        holder.dateView.text = formatDate(session.createAt)
        holder.imageView.setImageResource(AppResources.drawable.ic_device)
    }

    override fun getItemCount(): Int {
        return sessionList.size
    }

    // Converts "yyyy-MM-dd HH:mm:ss" to "MMM dd, yyyy HH:mm:ss"
    private fun formatDate(dateString: String): String {
        // Both formats use the device locale, so the month name in the output is localized; they
        // are built anew on each call rather than shared.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val outputFormat = SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.getDefault())
        return try {
            val date = inputFormat.parse(dateString)
            if (date != null) outputFormat.format(date) else dateString
        } catch (e: Exception) {
            dateString // Return the original string if parsing fails
        }
    }

    class SessionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(AppResources.ViewIds.ivDevice)!!
        val deviceIdView: TextView = itemView.findViewById(AppResources.ViewIds.tvDeviceId)!!
        val dateView: TextView = itemView.findViewById(AppResources.ViewIds.tvDate)!!
    }
}
