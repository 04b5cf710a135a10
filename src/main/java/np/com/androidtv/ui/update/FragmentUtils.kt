package np.com.androidtv.ui.update

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import np.com.geniussystems.android.mobile.iptv.R

/** Finds the home screen that a key event should reach. */
object FragmentUtils {
    fun getFragmentActivity(activity: Activity?): FragmentActivity? = activity as? FragmentActivity

    /** The fragment in the activity's content container (the home), or null when none is there. */
    fun getCurrentFragment(activity: FragmentActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.content_container_movies)
}
