/*
 * Action row of the user-info list: shows an Info title and reports that title to the optional
 * listener when clicked.
 */
package app.userinfo

import androidx.viewbinding.ViewBinding
import android.view.View
import np.com.androidtv.ui.userinfo.Info
import np.com.geniussystems.android.mobile.iptv.databinding.AdapterUserInfoListActionBinding

class UserInfoActionHolder(
    binding: ViewBinding,
    private val listener: OnActionClickListener?
) : BaseInfoHolder(binding) {

    private val binding: AdapterUserInfoListActionBinding

    init {
        // Construction throws ClassCastException unless given an AdapterUserInfoListActionBinding.
        this.binding = binding as AdapterUserInfoListActionBinding
    }

    override fun bind(userInfo: Info) {
        binding.textView.text = userInfo.title
        // Each bind replaces the click handler, so a recycled row reports the Info it last bound;
        // with a null listener, clicks do nothing.
        binding.root.setOnClickListener {
            onItemClick(this, userInfo, it)
        }
    }

    private fun onItemClick(holder: UserInfoActionHolder, info: Info, view: View) {
        holder.listener?.onActionSelected(info.title)
    }
}
