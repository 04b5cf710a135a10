/*
 * Presents two tappable rows and returns the user's choice to the calling activity through
 * setResult. One row finishes with EXTRA_PREFERENCE_SETTINGS set to preference_system_settings,
 * the other with preference_launcher_settings. Pressing back also returns RESULT_OK, but with no
 * extra, so a caller can tell back apart from a choice by the missing extra.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.settings

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import np.com.geniussystems.android.mobile.iptv.databinding.ActivitySettingsUiBinding

class SettingsUiActivity : FragmentActivity() {

    lateinit var binding: ActivitySettingsUiBinding
    override fun onBackPressed() {
        // setResult comes before super.onBackPressed because the default back handling finishes
        // the activity, and the result has to be in place by then.
        setResult(RESULT_OK, Intent()) // Send a successful result with no extra data
        super.onBackPressed()
        finish() // Finish the activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySettingsUiBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.linearLayout2.setOnClickListener { view ->
            finishWithSystemSettings(this, view)
        }

        binding.linearLayout.setOnClickListener { view ->
            finishWithLauncherSettings(this, view)
        }
    }

    private fun finishWithSystemSettings(activity: SettingsUiActivity, view: View) {
        val resultIntent = Intent().apply {
            putExtra("EXTRA_PREFERENCE_SETTINGS", "preference_system_settings")
        }
        activity.setResult(RESULT_OK, resultIntent)
        activity.finish()
    }

    private fun finishWithLauncherSettings(activity: SettingsUiActivity, view: View) {
        val resultIntent = Intent().apply {
            putExtra("EXTRA_PREFERENCE_SETTINGS", "preference_launcher_settings")
        }
        activity.setResult(RESULT_OK, resultIntent)
        activity.finish()
    }

}
