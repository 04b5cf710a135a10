package np.com.androidtv.ui.livetv

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import channelclick.ChannelClickHolder
import channeldata.ChannelDataHolder
import com.google.gson.JsonParser
import com.squareup.picasso.PicassoProvider
import config.AppConfigHolder
import java.time.Duration
import np.com.androidtv.ui.livetv.fragments.CategoryFragment
import np.com.androidtv.ui.livetv.fragments.ChannelFragment
import np.com.geniussystems.android.cdr.lib.CDR
import np.com.androidtv.viewModel.ChannelClickViewModel
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.parseapi.ConfigParser
import np.com.geniussystems.android.mobile.iptv.parseapi.presenter.ParseImplementor
import np.com.geniussystems.library.client_sdk_android.model.channel.CategoryModel
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import purchase.PurchaseLauncher
import storage.LocalStorage
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class LiveTVTest {
    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        Robolectric.setupContentProvider(PicassoProvider::class.java, "np.com.geniussystems.android.mobile.iptv.com.squareup.picasso")
        ChannelClickHolder.setLastChannelId(0)
    }

    @After
    fun stop() {
        opened?.pause()?.stop()?.destroy()
        System.clearProperty("backend.url")
        Backend.stop()
    }

    private var opened: ActivityController<LiveTV>? = null

    /** Live TV as the user opens it; closed after the test, so its observers of the shared selection go. */
    private fun open(): LiveTV = Robolectric.buildActivity(LiveTV::class.java).also { opened = it }.setup().get()

    /** This screen plays the channel: its player is made and the selection is the channel. */
    private fun playing(tv: LiveTV, id: Int) =
        tv.supportFragmentManager.findFragmentByTag("tag") != null &&
            ChannelClickHolder.getChannelClickLiveData().value?.channelModel?.id == id

    /** Live TV plays the server's default channel; a typed channel number zaps to it. */
    @Test
    fun playsTheDefaultChannelAndZapsByNumber() {
        val tv = open()
        assertTrue(idleUntil { playing(tv, 101) })
        tv.onKeyUp(KeyEvent.KEYCODE_2, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(idleUntil { playing(tv, 102) })
    }

    private fun zap(tv: LiveTV, keyCode: Int) {
        tv.onKeyUp(keyCode, KeyEvent(KeyEvent.ACTION_UP, keyCode))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
    }

    /** A box whose records (a favourite, the recent channels) the parse service keeps. */
    private fun boxWithRecords() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        AppConfigHolder.context = context
        val claims = Base64.encodeToString(
            """{"user_id":7,"reseller_id":1,"subscriber_id":101,"serial":"STB001","stb_id":"STB001"}""".toByteArray(),
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        )
        PreferenceUtils.putString(context, "access_token", "Bearer e30.$claims.")
        ParseImplementor(context).fetchCategories(1)
        assertTrue(idleUntil { ConfigParser.getFavouriteRecords().isNotEmpty() })
    }

    /** The menu lists the box's favourites and, after them, the channels played, newest first. */
    @Test
    fun menuListsFavouritesAndRecentChannelsNewestFirst() {
        boxWithRecords()

        val tv = open()
        assertTrue(idleUntil { playing(tv, 101) })
        zap(tv, KeyEvent.KEYCODE_2)
        assertTrue(idleUntil { ConfigParser.getRecentRecords().size == 2 })
        tv.showOrHideMenu()
        shadowOf(Looper.getMainLooper()).idle()

        val menu = ChannelDataHolder.getChannelResponse()!!.value!!.categoryModels!!
        assertEquals(listOf("Favourites", "Recent", "News", "Entertainment"), menu.map { it.category })
        assertEquals(listOf(101), menu[0].channelModels!!.map { it!!.id })
        assertEquals(listOf(102, 101), menu[1].channelModels!!.map { it!!.id })
    }

    /** The menu's category list gains Recent once a channel is played, each category at its place in the menu (which picks the channels listed). */
    @Test
    fun menuCategoryListGainsRecent() {
        boxWithRecords()
        val tv = open()
        assertTrue(idleUntil { playing(tv, 101) && ConfigParser.getRecentRecords().size == 1 })
        tv.showOrHideMenu()
        val categories = tv.liveTVFragment.childFragmentManager.fragments.filterIsInstance<CategoryFragment>().single()
        val shown = { (0 until categories.adapter.size()).map { categories.adapter.get(it) as CategoryModel } }
        assertTrue(idleUntil { shown().map { it.category } == listOf("Favourites", "Recent", "News", "Entertainment") })
        assertEquals(listOf(0, 1, 2, 3), shown().map { it.position })
        assertEquals(listOf(101), shown()[1].channelModels!!.map { it!!.id })
    }

    /** The programme guide opens over the player and hides itself 3 s later. */
    @Test
    fun programGuideHidesItselfAfterThreeSeconds() {
        // The channel's EPG in the form the app's EpgData reads: each day's programmes under "result".
        Backend.route("GET", "/api/v1/channels/([^/]+)/epg") {
            Backend.ok(JsonParser.parseString("""{"result":{"2026-12-15":[{"id":1,"cast":"","time":"06:00:00","programme_name":"Morning News"}]}}"""))
        }
        val tv = open()
        assertTrue(idleUntil { playing(tv, 101) })
        tv.showProgramGuide()
        assertTrue(idleUntil { tv.supportFragmentManager.findFragmentByTag("epg") != null })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(tv.supportFragmentManager.findFragmentByTag("epg"))
    }

    /** A failing channel is retried after 10 s, the wait doubling on each failure up to the 5 min cap. */
    @Test
    fun playbackErrorsBackOffToFiveMinutes() {
        val tv = open()
        assertTrue(idleUntil { playing(tv, 101) })
        val channel = ChannelClickHolder.getChannelClickLiveData().value!!.channelModel!!
        val state = ViewModelProvider(tv)[ChannelClickViewModel::class.java]
        val waits = List(8) { state.retryDelay.also { tv.playerPlaybackError(channel) } / 1000 }
        assertEquals(listOf(10L, 20L, 40L, 80L, 160L, 320L, 300L, 300L), waits)
    }

    /** An expired channel opens its detail, whose button starts the purchase, instead of playing. */
    @Test
    fun expiredChannelOpensItsPurchaseInsteadOfPlaying() {
        val tv = open()
        assertTrue(idleUntil { playing(tv, 101) })
        zap(tv, KeyEvent.KEYCODE_3)
        assertTrue(idleUntil { tv.supportFragmentManager.findFragmentByTag("channelDetailFrag") != null })
        val shown = tv.requireViewById<TextView>(R.id.tvControllerChannel).text.toString()
        assertEquals(tv.getString(R.string.live_channel_title, 1, "News 24"), shown)

        val buy = tv.requireViewById<Button>(R.id.channel_detail_buy)
        assertTrue(buy.isShown)
        buy.performClick()
        val purchase = shadowOf(tv).nextStartedActivityForResult
        assertEquals(PurchaseLauncher.PurchaseActivity::class.java.name, purchase.intent.component!!.className)
    }

    /** The menu opens over an expired channel's detail, and the next channel played takes the detail away. */
    @Test
    fun anotherChannelTakesAnExpiredChannelsDetailAway() {
        val tv = open()
        assertTrue(idleUntil { playing(tv, 101) })
        zap(tv, KeyEvent.KEYCODE_3)
        val detail = tv.requireViewById<ViewGroup>(R.id.left_layout_channel_details)
        assertTrue(idleUntil { detail.childCount > 0 })
        val screen = detail.parent as ViewGroup
        assertTrue(screen.indexOfChild(tv.requireViewById(R.id.llMenu)) > screen.indexOfChild(detail))
        zap(tv, KeyEvent.KEYCODE_2)
        assertTrue(idleUntil { playing(tv, 102) && detail.childCount == 0 })
    }

    /** An expired channel opened from the home (Movie Max) opens the menu on its category, Entertainment, with it selected. */
    @Test
    fun expiredChannelFromTheHomeOpensTheMenuOnIt() {
        // No channel played before in this process: the shared selection holds no value (null would reach its observers).
        val live = androidx.lifecycle.LiveData::class.java
        live.getDeclaredField("mData").apply { isAccessible = true }.set(ChannelClickHolder.getChannelClickLiveData(), live.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null))
        live.getDeclaredField("mVersion").apply { isAccessible = true }.setInt(ChannelClickHolder.getChannelClickLiveData(), -1)
        val intent = Intent(ApplicationProvider.getApplicationContext(), LiveTV::class.java).putExtra("channel_id", 103)
        val tv = Robolectric.buildActivity(LiveTV::class.java, intent).also { opened = it }.setup().get()
        val menu = { tv.liveTVFragment.childFragmentManager.fragments }
        val selected = { f: VerticalGridSupportFragment? -> f?.requireView()?.requireViewById<VerticalGridView>(androidx.leanback.R.id.browse_grid)?.selectedPosition }
        assertTrue(idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            selected(menu().filterIsInstance<CategoryFragment>().singleOrNull()) == 2 && selected(menu().filterIsInstance<ChannelFragment>().singleOrNull()) == 1
        })
    }

    /** The viewing record of the channel played carries the box's serial and the token's reseller and subscriber. */
    @Test
    fun viewingRecordCarriesTheTokensIds() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val claims = Base64.encodeToString(
            """{"reseller_id":1,"subscriber_id":101,"serial":"STB001","stb_id":"11"}""".toByteArray(),
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        )
        PreferenceUtils.putString(context, "access_token", "Bearer e30.$claims.")
        // The CDR is one per process: one made for an earlier box goes first.
        CDR.getInstance(context, np.com.geniussystems.android.cdr.lib.Config("", Backend.url(), "", 0, 0, 0)).release()
        val tv = open()
        assertTrue(idleUntil { playing(tv, 101) })
        // Zapped once the CDR has its settings, which else may drop the first channel's record.
        zap(tv, KeyEvent.KEYCODE_2)
        assertTrue(idleUntil { LocalStorage(context).getEvents().isNotEmpty() })
        val record = LocalStorage(context).getEvents()[0]
        assertEquals(listOf<Any>("STB001", 1, 101), listOf(record.serial, record.resellerId, record.subscriberId))
    }
}
