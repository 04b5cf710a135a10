/*
 * Action-options row of the user-info list: shows an Info title in its text view and passes that
 * title to the optional listener when the row is clicked.
 */
package app.userinfo

import androidx.viewbinding.ViewBinding
import android.view.View
import np.com.androidtv.ui.userinfo.Info
import np.com.geniussystems.android.mobile.iptv.databinding.AdapterUserInfoListActionOptionsBinding

class UserInfoActionOptionsHolder(
    binding: ViewBinding,
    private val listener: OnActionClickListener?
) : BaseInfoHolder(binding) {

    private val binding: AdapterUserInfoListActionOptionsBinding

    init {
        // Construction throws ClassCastException unless given an
        // AdapterUserInfoListActionOptionsBinding.
        this.binding = binding as AdapterUserInfoListActionOptionsBinding
    }

    override fun bind(userInfo: Info) {
        binding.text.text = userInfo.title
        binding.root.setOnClickListener {
            // The handler is set again on every bind, so a reused row reports the Info it
            // currently shows.
            onItemClick(this@UserInfoActionOptionsHolder, userInfo, it)
        }
    }

    private fun onItemClick(holder: UserInfoActionOptionsHolder, info: Info, view: View) {
        holder.listener?.onActionSelected(info.title)
    }
}
