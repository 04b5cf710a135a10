/*
 * Fills the plain user-info layout with an Info row's title and description. For SECRET_ACTION
 * rows only, a tap on the whole row is reported to the listener with the row's title.
 */
package np.com.androidtv.ui.userinfo

import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.userinfo.BaseInfoHolder
import app.userinfo.OnActionClickListener
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.databinding.AdapterUserInfoListBinding

class InfoViewHolder(
    binding: ViewBinding,
    private val onActionClickListener: OnActionClickListener? = null
) : BaseInfoHolder(binding) {
    /**
     * Throws ClassCastException if given a binding for any other layout.
     */
    private val binding = binding as AdapterUserInfoListBinding

    override fun bind(userInfo: Info) {
        // The non-null assertions throw if the layout lacks either id.
        val title: TextView = binding.root.findViewById<TextView>(R.id.title)!!
        val description = binding.root.findViewById<TextView>(R.id.description)!!
        title.setText(userInfo.title)
        description.setText(userInfo.description)
        // Data logic
        if (userInfo.type == Info.Type.SECRET_ACTION) {
            // set on click listener
            binding.root.setOnClickListener {
                onRowClicked(userInfo)
            }
        } else {
            // remove on click listener
            binding.root.setOnClickListener(null)
        }
    }

    private fun onRowClicked(info: Info) {
        // Does nothing when the holder was built without a listener.
        onActionClickListener?.onActionSelected(info.title)
    }
}
