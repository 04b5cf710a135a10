/*
 * Icon action row of the user-info list: shows an Info's title and the drawable given by its
 * iconResourceId, and passes the title to the optional listener when the row is clicked.
 */
package app.userinfo

import androidx.viewbinding.ViewBinding
import android.view.View
import androidx.core.content.ContextCompat
import np.com.androidtv.ui.userinfo.Info
import np.com.geniussystems.android.mobile.iptv.databinding.AdapterUserInfoListActionWithIconBinding

class UserInfoActionWithIconHolder(
    binding: ViewBinding,
    private val listener: OnActionClickListener?
) : BaseInfoHolder(binding) {

    private val binding: AdapterUserInfoListActionWithIconBinding

    init {
        // Construction throws ClassCastException if the binding is anything other than
        // AdapterUserInfoListActionWithIconBinding.
        this.binding = binding as AdapterUserInfoListActionWithIconBinding
    }

    override fun bind(userInfo: Info) {
        binding.text.text = userInfo.title
        // The drawable is loaded from the row's own context on every bind, so iconResourceId must
        // name an existing drawable resource.
        binding.icon.setImageDrawable(ContextCompat.getDrawable(binding.root.context, userInfo.iconResourceId))
        binding.root.setOnClickListener {
            onItemClick(this@UserInfoActionWithIconHolder, userInfo, it)
        }
    }

    private fun onItemClick(holder: UserInfoActionWithIconHolder, info: Info, view: View) {
        holder.listener?.onActionSelected(info.title)
    }
}
