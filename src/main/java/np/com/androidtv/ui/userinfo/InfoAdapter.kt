/*
 * Shows a list of Info rows in a RecyclerView, with one holder class for each Info.Type.
 * getItemViewType reports each row's type value. onCreateViewHolder maps that value to a binding
 * and a holder. onBindViewHolder passes the row to that holder's bind. The action listener is
 * handed to holders only when they are created. So setOnActionClickListener must be called before
 * the list is first laid out, or the holders built earlier receive null.
 */
package np.com.androidtv.ui.userinfo

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.userinfo.BaseInfoHolder
import app.userinfo.OnActionClickListener
import app.userinfo.UserInfoActionHolder
import app.userinfo.UserInfoActionOptionsHolder
import app.userinfo.UserInfoActionWithIconHolder
import app.userinfo.UserInfoSingleHolder
import np.com.geniussystems.android.mobile.iptv.databinding.AdapterUserInfoListActionBinding
import np.com.geniussystems.android.mobile.iptv.databinding.AdapterUserInfoListActionOptionsBinding
import np.com.geniussystems.android.mobile.iptv.databinding.AdapterUserInfoListActionWithIconBinding
import np.com.geniussystems.android.mobile.iptv.databinding.AdapterUserInfoListBinding
import np.com.geniussystems.android.mobile.iptv.databinding.AdapterUserInfoListSingleBinding

/**
 * The list is held by reference and never changed here. Any change made to it outside this class
 * needs a notify call on this adapter before it shows.
 */
class InfoAdapter(
    private val userDetail: ArrayList<Info>,
) : RecyclerView.Adapter<BaseInfoHolder>() {
    /**
     * Stays null until setOnActionClickListener is called, and is read only while holders are
     * being created.
     */
    private var onActionClickListener: OnActionClickListener? = null

    override fun onBindViewHolder(holder: BaseInfoHolder, position: Int) {
        holder.bind(userDetail[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseInfoHolder {
        // viewType comes from getItemViewType. MULTIPLE (0) and any unknown value fall through to
        // the else branch.
        return when (viewType) {
            Info.Type.SINGLE.value -> {
                UserInfoSingleHolder(
                    AdapterUserInfoListSingleBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }

            // The ACTION, ACTION_OPTION and ACTION_WITH_ICON holders each receive the current
            // listener.
            Info.Type.ACTION.value -> {
                UserInfoActionHolder(
                    AdapterUserInfoListActionBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ), onActionClickListener
                )
            }

            Info.Type.ACTION_OPTION.value -> {
                UserInfoActionOptionsHolder(
                    AdapterUserInfoListActionOptionsBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ), onActionClickListener
                )
            }

            Info.Type.ACTION_WITH_ICON.value -> {
                UserInfoActionWithIconHolder(
                    AdapterUserInfoListActionWithIconBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ), onActionClickListener
                )
            }

            // SECRET_ACTION uses the same layout and holder as the default branch, but with the
            // listener. InfoViewHolder makes a row clickable only for this type.
            Info.Type.SECRET_ACTION.value -> {
                InfoViewHolder(
                    AdapterUserInfoListBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ), onActionClickListener
                )
            }

            else -> {
                // No listener is passed here, and InfoViewHolder clears the row's click handler
                // for these types.
                InfoViewHolder(
                    AdapterUserInfoListBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }
    }

    /**
     * Affects only holders created after this call. Existing holders keep whatever listener they
     * were given.
     */
    fun setOnActionClickListener(onActionClickListener: OnActionClickListener) {
        this.onActionClickListener = onActionClickListener
    }

    override fun getItemCount() = userDetail.size

    /**
     * For example, an ACTION_OPTION row returns 3, which onCreateViewHolder maps to
     * UserInfoActionOptionsHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return userDetail[position].type.value
    }
}
