package np.com.androidtv.ui.update

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import np.com.geniussystems.android.mobile.iptv.R

/** The activity this context belongs to, through any wrappers; null for a plain context. */
fun Context.getActivity(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

/** The screen shown in the home's content container (the home itself), or null. */
fun Activity.getNavHostFragment(): Fragment? =
    (this as? FragmentActivity)?.supportFragmentManager?.findFragmentById(R.id.content_container_movies)
