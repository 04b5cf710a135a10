/*
 * Base for user-info list rows; each subclass fills its bound views from one Info in bind.
 */
package app.userinfo

import androidx.viewbinding.ViewBinding
import androidx.recyclerview.widget.RecyclerView
import np.com.androidtv.ui.userinfo.Info

abstract class BaseInfoHolder(binding: ViewBinding) :
    RecyclerView.ViewHolder(binding.root) {

    abstract fun bind(userInfo: Info)
}
