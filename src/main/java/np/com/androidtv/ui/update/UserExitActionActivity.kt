/*
 * Shows an exit confirmation as Yes and No icon rows on the shared info-list activity base. Yes
 * puts a true "flag" extra on the activity's own launching intent, returns it with result code 104
 * and finishes. No finishes without setting a result.
 */
package np.com.androidtv.ui.update

import android.os.Bundle
import app.userinfo.UserInfoActivity as BaseInfoActivity
import app.userinfo.OnActionClickListener
import np.com.androidtv.ui.userinfo.Info
import np.com.geniussystems.android.mobile.iptv.R

class UserExitActionActivity : BaseInfoActivity() {

    private val actions= ArrayList<Info>()

    override fun getInfoList(): ArrayList<Info>{
        // The list is filled only while empty, so a repeated call returns the same two rows
        // instead of appending duplicates.
        if (actions.isEmpty()) {
            actions.add(Info("Yes", "", type = Info.Type.ACTION_WITH_ICON,iconResourceId = R.drawable.yesIcon))
            actions.add(Info("No", "", type = Info.Type.ACTION_WITH_ICON,iconResourceId = R.drawable.noIcon))
        }
        return actions
    }

    override fun getActionListener(): OnActionClickListener {
        return object : OnActionClickListener {
            override fun onActionSelected(action: String) {
                when (action) {
                    "Yes" -> {
                        intent.putExtra("flag", true)
                        setResult(104, intent)
                        finish()
                    }
                    "No" -> {
                        // No result is set on this path, so the caller receives Android's default
                        // RESULT_CANCELED.
                        finish()
                    }
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titleView = getTitleView()
        titleView.text = "You are about to exit. Are you sure?"
        titleView.textSize = 16f
    }

}
