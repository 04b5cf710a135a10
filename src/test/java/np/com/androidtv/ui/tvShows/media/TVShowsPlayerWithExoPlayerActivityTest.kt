package np.com.androidtv.ui.tvShows.media

import android.content.Intent
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import config.AppConfigHolder
import np.com.androidtv.ui.tvShows.MoviesDetailActivity
import np.com.geniussystems.android.mobile.iptv.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class TVShowsPlayerWithExoPlayerActivityTest {
    private var opened = mutableListOf<ActivityController<*>>()

    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        AppConfigHolder.context = ApplicationProvider.getApplicationContext()
    }

    @After
    fun stop() {
        opened.reversed().forEach { it.pause().stop().destroy() }
        System.clearProperty("backend.url")
        Backend.stop()
    }

    private fun views(v: View): Sequence<View> =
        sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /** The series' episodes are listed; the second one chosen plays in the episode player under its title, pauses by remote, and stays on a recreated player. */
    @Test
    fun chosenEpisodePlays() {
        val detail = Robolectric.buildActivity(MoviesDetailActivity::class.java,
            Intent().putExtra("card", """{"title":"Mountain Tales","stream_type":"series","call_id":"7"}"""))
            .also { opened.add(it) }.setup().get()
        val list = detail.requireViewById<ListView>(R.id.movies_detail_list)
        assertTrue(idleUntil { list.adapter?.count == 3 })
        list.performItemClick(null, 1, 1)
        val controller = Robolectric.buildActivity(TVShowsPlayerWithExoPlayerActivity::class.java, shadowOf(detail).nextStartedActivity)
            .also { opened.add(it) }.setup()
        var player = controller.get()
        val pause = player.getString(androidx.leanback.R.string.lb_playback_controls_pause)
        // The window shows the player's surface, as the platform does once it is laid out.
        val surface = views(player.window.decorView).filterIsInstance<SurfaceView>().first()
        val holder = shadowOf(surface).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        assertTrue(idleUntil { views(player.window.decorView).any { it.contentDescription == pause } })
        val titles = { views(player.window.decorView).filterIsInstance<TextView>()
            .filter { it.isShown && it.text.startsWith("Episode") }.map { it.text.toString() }.toList() }
        assertEquals(listOf("Episode 2"), titles())
        // The remote's pause reaches the transport controls: the episode pauses and the action offers Play.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { player.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_MEDIA_PAUSE)) }
        val play = player.getString(androidx.leanback.R.string.lb_playback_controls_play)
        assertTrue(idleUntil { views(player.window.decorView).any { it.contentDescription == play } })
        // Recreated by the system (as on a configuration change), the player shows the same episode.
        player = controller.recreate().get()
        assertTrue(idleUntil { titles() == listOf("Episode 2") })
    }
}
