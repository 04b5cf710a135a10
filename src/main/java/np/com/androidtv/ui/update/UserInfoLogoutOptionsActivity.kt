/*
 * Asks the user to confirm sign-out. Yes finishes with RESULT_OK, which makes UserInfoActivity
 * return a LOGOUT result and close, while No finishes with no result set.
 */
package np.com.androidtv.ui.update

import android.content.Intent
import android.os.Bundle
import app.userinfo.UserInfoActivity as BaseInfoActivity
import app.userinfo.OnActionClickListener
import np.com.androidtv.ui.userinfo.Info

class UserInfoLogoutOptionsActivity : BaseInfoActivity() {

    private val infoItems= ArrayList<Info>()

    override fun getInfoList(): ArrayList<Info>{
        // The list is filled only while empty, so a repeated call does not duplicate the two rows.
        if (infoItems.isEmpty()) {
            infoItems.add(Info("Yes", "", type = Info.Type.ACTION))
            infoItems.add(Info("No", "", type = Info.Type.ACTION))
        }
        return infoItems
    }

    override fun getActionListener(): OnActionClickListener {
        return object : OnActionClickListener {
            override fun onActionSelected(action: String) {
                when (action) {
                    "Yes" -> {
                        confirmLogout()
                    }
                    "No" -> {
                        finish()
                    }
                }
            }
        }
    }


    fun confirmLogout(){
        // The caller checks only the result code, so the intent is empty.
        setResult(RESULT_OK, Intent())
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titleView = getTitleView()
        titleView.text = "Are you sure you want to sign out?"
        titleView.textSize = 16f
    }

}
