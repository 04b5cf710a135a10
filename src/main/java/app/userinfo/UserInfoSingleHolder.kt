/*
 * Single-text row of the user-info list: shows an Info's description in the view whose id is
 * text_description.
 */
package app.userinfo

import androidx.viewbinding.ViewBinding
import android.widget.TextView
import np.com.androidtv.ui.userinfo.Info
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.databinding.AdapterUserInfoListSingleBinding

class UserInfoSingleHolder(binding: ViewBinding) :
    BaseInfoHolder(binding) {

    private val binding: AdapterUserInfoListSingleBinding

    init {
        // Construction throws ClassCastException unless given an AdapterUserInfoListSingleBinding.
        this.binding = binding as AdapterUserInfoListSingleBinding
    }

    override fun bind(userInfo: Info) {
        // The !! throws NullPointerException if the bound layout has no text_description view.
        binding.root.findViewById<TextView>(R.id.text_description)!!.text = userInfo.description
    }
}
