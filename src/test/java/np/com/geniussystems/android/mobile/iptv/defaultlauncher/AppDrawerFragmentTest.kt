/*
 * Drives the app drawer under Robolectric at a TV configuration. It registers fake launchable TV
 * apps in the shadow package manager, builds AppDrawerActivity and reads card titles from its
 * fragment's adapter or its grid rows. The first test checks listing, self-exclusion and the
 * reload after an ACTION_PACKAGE_ADDED broadcast. The second clicks a card and reads the activity
 * Robolectric recorded as started. Checks poll with idleUntil because the cards may arrive after
 * setup returns.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class AppDrawerFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Registers an activity that answers ACTION_MAIN with the leanback launcher category, the
     * filter a launchable TV app must match to be listed; the label goes on both the activity and
     * its application info, so the title is the same whichever one is read.
     */
    private fun installTvApp(packageName: String, label: String) {
        val activity = ActivityInfo().apply {
            this.packageName = packageName
            name = "$packageName.MainActivity"
            nonLocalizedLabel = label
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
        }
        shadowOf(app.packageManager).addOrUpdateActivity(activity)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            ComponentName(packageName, activity.name),
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER) }
        )
    }

    /**
     * A null adapter gives an empty list instead of a failure, so idleUntil can keep polling until
     * the adapter is set.
     */
    private fun titles(fragment: AppDrawerFragment): List<String?> =
        (0 until (fragment.adapter?.size() ?: 0)).map { (fragment.adapter!!.get(it) as Card).title }

    /** The drawer lists the installed TV apps, not the app itself, and lists a newly installed one after the package broadcast. */
    @Test
    fun listsInstalledTvAppsAndRefreshesOnInstall() {
        installTvApp("com.example.tube", "Tube")
        val drawer = Robolectric.buildActivity(AppDrawerActivity::class.java).setup().get()
        val fragment = drawer.supportFragmentManager.fragments.filterIsInstance<AppDrawerFragment>().single()
        assertTrue(idleUntil { "Tube" in titles(fragment) })
        // Radio is not installed yet, so its absence here is what lets the later check prove the
        // reload.
        assertFalse("Radio" in titles(fragment))
        // The app leaves itself out: its id is the one the drawer's code names.
        assertFalse(app.getString(R.string.app_name) in titles(fragment))

        // The package is registered before the broadcast is sent, so the reload it triggers can
        // already find it.
        installTvApp("com.example.radio", "Radio")
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.radio")))
        assertTrue(idleUntil { "Radio" in titles(fragment) })
    }

    /** ENTER on an app's card launches that app. */
    @Test
    fun choosingAnAppLaunchesIt() {
        installTvApp("com.example.tube", "Tube")
        val drawer = Robolectric.buildActivity(AppDrawerActivity::class.java).setup().get()
        val fragment = drawer.supportFragmentManager.fragments.filterIsInstance<AppDrawerFragment>().single()
        // Both lookups are lambdas and are run again on every poll, because grid rows are created
        // and recycled as the grid lays out.
        val grid = { fragment.requireView().requireViewById<VerticalGridView>(androidx.leanback.R.id.browse_grid) }
        val tube = { (0 until grid().childCount).map { grid().getChildAt(it) }
            .firstOrNull { ((grid().getChildViewHolder(it) as ItemBridgeAdapter.ViewHolder).item as Card).title == "Tube" } }
        assertTrue(idleUntil { tube() != null })
        tube()!!.performClick()
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the lambda keeps it in started for
        // the check below.
        assertTrue(idleUntil { started = shadowOf(app).nextStartedActivity; started != null })
        assertEquals(ComponentName("com.example.tube", "com.example.tube.MainActivity"), started!!.component)
    }
}
