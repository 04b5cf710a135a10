/*
 * Shows a leanback error screen with an error icon, a message and one Exit action, and closes when
 * that action is picked or the screen pauses. On a fresh start onCreate copies intent extras into
 * companion fields, packs them into the fragment's arguments and adds ErrorGuidedFragment. The
 * guidance text comes from the companion errorMessage. Because those fields live in the companion
 * object, they outlast any single activity and are shared by every launch in the process.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.splash

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle

import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction

import base.BaseActivity
import androidx.core.content.ContextCompat

class ErrorNotSupportedActivity : BaseActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null)
        {

            // errorSource and errorId are overwritten on every fresh start, set to null when the
            // extra is absent. name, slug and errorMessage change only when their extra is
            // present, so otherwise they keep an earlier launch's value or the default.
            errorSource = intent.getStringExtra("error_source");
            errorId = intent.getStringExtra("error_id");

            if (intent.hasExtra("name"))
              name = intent.getStringExtra("name");

            if (intent.hasExtra("slug"))
              slug = intent.getStringExtra("slug");

            if (intent.hasExtra("EXTRA_ERROR_MSG"))
                // If the extra is present but holds null, toString stores the text "null".
                errorMessage = intent.getStringExtra("EXTRA_ERROR_MSG").toString();

            val fragment: GuidedStepSupportFragment = ErrorGuidedFragment()

            // Pass parameters to the fragment
            val bundle = Bundle().apply {
                // Null fields become empty strings, so every argument key is always present.
                putString("slug", slug ?: "")
                putString("error_id", errorId ?: "")
                putString("name", name ?: "")
                putString("EXTRA_ERROR_MSG",if (intent.hasExtra("EXTRA_ERROR_MSG")) intent.getStringExtra("EXTRA_ERROR_MSG") else errorMessage)
            }
            fragment.arguments = bundle


            GuidedStepSupportFragment.add(supportFragmentManager, fragment)
        }
    }

    companion object {
        private var errorSource: String? = null
        private var errorId: String? = null
        private var slug: String? = null
        private var name: String? = null
        /**
         * Stays at this default until an intent carries EXTRA_ERROR_MSG; the private setter keeps
         * changes inside this class.
         */
        var errorMessage: String = "No Internet Connection, please check your network settings and try again."
            private set
        private val TAG =
            ErrorNotSupportedActivity::class.java.simpleName
    }

    class ErrorGuidedFragment : GuidedStepSupportFragment()
    {
        private var title = ""

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
        }

        override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
            val title = errorMessage;
            // activity is null before attachment; then no icon is loaded and the safe call skips
            // the tint.
            val drawable = activity?.let {
                ContextCompat.getDrawable(
                    it,
                    android.R.drawable.stat_notify_error
                )
            }

            // Set the tint color of the drawable
            drawable?.colorFilter = PorterDuffColorFilter(
                Color.WHITE,
                PorterDuff.Mode.SRC_ATOP
            )

            // The title is the fixed word Error, the description is the message, and the
            // breadcrumb is empty.
            val guidance: GuidanceStylist.Guidance = GuidanceStylist.Guidance(
                "Error", title,
                "" , drawable
            )
            return guidance
        }

        override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
            addAction(
                actions, 0L, "Exit",
                "", false
            )

        }



        override fun onPause() {
            super.onPause()
            val activity =
                context as Activity
            activity.finish()
        }


        private fun addAction(
            actions: MutableList<GuidedAction>,
            id: Long,
            title: String,
            desc: String,
            editable: Boolean
        ) {

            val action = GuidedAction.Builder(activity)
                .id(id)
                .title(title)
                .description(desc)
                .editable(editable)
                .build()
            actions.add(action)
        }


        /**
         * Only id 0, the Exit action, closes the activity; any other id is ignored.
         */
        override fun onGuidedActionClicked(action: GuidedAction) {
            if (action.id
                    .toInt() == 0
            ) {
                activity?.finish()
            }

        }


    }
}
