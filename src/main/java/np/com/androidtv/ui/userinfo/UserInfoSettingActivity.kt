/*
 * Hosts the user-info settings layout. getLayout inflates and stores the binding, so reading
 * binding before getLayout runs throws. A back press skips the default handling and finishes with
 * RESULT_OK and an empty Intent.
 */
package np.com.androidtv.ui.userinfo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import np.com.androidtv.BaseActivity
import np.com.geniussystems.android.mobile.iptv.databinding.UserInfoSettingsBinding

class UserInfoSettingActivity: BaseActivity() {

    lateinit var binding: UserInfoSettingsBinding

    override fun getLayout(): View {
        binding = UserInfoSettingsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun init() {

    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }
}
