/*
 * Shows a Yes/No leanback guided step about opening accessibility settings. onCreate adds
 * ErrorGuidedFragment only on a fresh start, because a restored activity gets the fragment back
 * from the fragment manager. Yes opens the system accessibility settings on API 30 and above, or
 * passes the event to EventHandler on older releases. No, or any other id, finishes the activity.
 * The fragment also finishes the activity whenever it pauses, so leaving the screen ends it.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.settings

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast

import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction

import base.BaseActivity

import np.com.androidtv.ui.update.EventHandler

class AccessibilityActivity : BaseActivity() {
    companion object {
        private val TAG =
            AccessibilityActivity::class.java.simpleName
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (bundle == null) {
            val fragment = ErrorGuidedFragment()
            GuidedStepSupportFragment.add(supportFragmentManager, fragment)
        }
    }

    class ErrorGuidedFragment : GuidedStepSupportFragment() {
        override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
            // Ids 0 and 1 are the values onGuidedActionClicked switches on, so a changed id here
            // needs a matching change to the when branches.
            addAction(actions, 0L, "Yes")
            addAction(actions, 1L, "No")
        }

        private fun addAction(
            actions: MutableList<GuidedAction>,
            id: Long,
            title: String
        ) {
            val action = GuidedAction.Builder(activity)
                .id(id)
                .title(title)
                .description("")
                .editable(false)
                .build()
            actions.add(action)
        }

        override fun onCreateGuidanceStylist(): GuidanceStylist = object : GuidanceStylist() {}

        override fun onGuidedActionClicked(action: GuidedAction) {
            when (action.id.toInt()) {
                0 -> {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                        // For Android R and above
                        val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                        try {
                            // The activity finishes only after the settings screen has launched;
                            // if startActivity throws, the toast is shown and the activity stays
                            // open.
                            this.activity?.startActivity(intent)
                            this.activity?.finish()
                        } catch (e: Exception) {
                            Toast.makeText(this.context, "Unable to open.", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // For Android versions prior to R
                        EventHandler().handleEvent(requireContext())
                    }
                }
                1 -> activity?.finish()
                else -> activity?.finish()
            }
        }

        override fun onPause() {
            super.onPause()
            val activity = context as Activity
            activity.finish()
        }
    }
}
