package np.com.androidtv.ui.livetv

import android.os.Looper
import android.view.KeyEvent
import backend.Backend
import channelclick.ChannelClickHolder
import com.squareup.picasso.PicassoProvider
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class LiveTVTest {
    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        Robolectric.setupContentProvider(PicassoProvider::class.java, "np.com.geniussystems.android.mobile.iptv.com.squareup.picasso")
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    private fun playing(id: Int) = ChannelClickHolder.getChannelClickLiveData().value?.channelModel?.id == id

    /** Live TV plays the server's default channel; a typed channel number zaps to it. */
    @Test
    fun playsTheDefaultChannelAndZapsByNumber() {
        val tv = Robolectric.buildActivity(LiveTV::class.java).setup().get()
        assertTrue(idleUntil { playing(101) })
        tv.onKeyUp(KeyEvent.KEYCODE_2, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(idleUntil { playing(102) })
    }
}
