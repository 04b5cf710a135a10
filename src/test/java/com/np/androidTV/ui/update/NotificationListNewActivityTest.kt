/*
 * Exercises the notification list screen against the local Backend with a real login. Setup starts
 * the backend, points backend.url and AppConfigHolder at it, logs in over HTTP and stores the
 * bearer token in preferences before any activity starts. The key extracted from that token lets
 * tests read the server's copy of the notifications through NotificationRoutes. list opens the
 * screen, waits for its three rows and lays them out. Each test then drives clicks, focus or key
 * events, and checks both the screen and the server.
 */
package com.np.androidTV.ui.update

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import backend.Backend
import backend.NotificationRoutes
import com.google.gson.JsonParser
import com.np.androidTV.ui.notification.NotificationContentActivity
import config.AppConfigHolder
import np.com.androidtv.ui.livetv.LiveTV
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class NotificationListNewActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var subscriber: String

    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        AppConfigHolder.context = context
        TokenUtils.init(context)
        // A plain HttpURLConnection posts the login, so the token is stored before the activity
        // reads it.
        val c = java.net.URL(Backend.url() + "api/v1/login").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.write("""{"username":"demo","password":"demo123","device_id":"test"}""".toByteArray())
        // Reading inputStream sends the request and throws if the server answers with an error
        // status. The token is stored with its Bearer prefix.
        val token = "Bearer " + JsonParser.parseReader(c.inputStream.reader()).asJsonObject.get("access_token").asString
        PreferenceUtils.putString(context, "access_token", token)
        // NotificationRoutes looks up the server's notifications by the key extracted from the
        // token.
        subscriber = TokenUtils.extractKey(token)
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    /** Opens the list and waits for the subscriber's notifications to show. */
    private fun list(): Pair<NotificationListNewActivity, RecyclerView> {
        // Leaving touch mode lets views take focus as they would on a remote-driven device, which
        // the focus test depends on.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val activity = Robolectric.buildActivity(NotificationListNewActivity::class.java).setup().get()
        val list = activity.notificationList
        // The list must reach the three notifications the backend holds for this subscriber at the
        // start.
        assertTrue(idleUntil { list.adapter?.itemCount == 3 })
        // Measuring and laying out the list at 1920 by 1080 gives it bound rows for
        // findViewHolderForAdapterPosition and for focus search.
        list.measure(0, 0)
        list.layout(0, 0, 1920, 1080)
        return activity to list
    }

    /** Read all marks every notification read at the server. */
    @Test
    fun readAllReadsEveryNotification() {
        val (activity, _) = list()
        activity.requireViewById<Button>(R.id.read_all_button).performClick()
        // Polls the server's copy until every notification has is_read set to true.
        assertTrue(idleUntil { NotificationRoutes.notifications(subscriber).all { it.asJsonObject.get("is_read").asBoolean } })
    }

    /** Focus starts on the first row; RIGHT (the focus search a remote's key runs) reaches its Delete, and ENTER there removes
     *  that notification at the server and from the list. */
    @Test
    fun deleteRemovesTheNotification() {
        val (activity, list) = list()
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(row, activity.window.decorView.findFocus())
        // focusSearch returns null when nothing lies to the right of the row, and the !! then
        // fails the test.
        row.focusSearch(View.FOCUS_RIGHT)!!.requestFocus()
        assertEquals(row.requireViewById<Button>(R.id.notification_item_delete), activity.window.decorView.findFocus())
        // Both the down and up events are sent, as a real key press delivers them.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        assertTrue(idleUntil { list.adapter?.itemCount == 2 })
        // Ids 2 and 3 remain, so the first row was notification 1.
        assertEquals(listOf(2, 3), NotificationRoutes.notifications(subscriber).map { it.asJsonObject.get("id").asInt })
    }

    /** Choosing a live TV notification and its Open button starts live TV on the notification's channel. */
    @Test
    fun openingALiveTvNotificationStartsLiveTv() {
        val (activity, list) = list()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // nextStartedActivity takes the intent the click started, and the content screen is built
        // from that same intent so it keeps its extras.
        val content = shadowOf(activity).nextStartedActivity
        assertEquals(NotificationContentActivity::class.java.name, content.component?.className)
        val screen = Robolectric.buildActivity(NotificationContentActivity::class.java, content).setup().get()
        screen.requireViewById<Button>(R.id.open_button).performClick()
        val live = shadowOf(screen).nextStartedActivity
        assertEquals(LiveTV::class.java.name, live.component?.className)
        // 101 is the channel id the live TV notification carries; 0 is returned if the extra is
        // missing.
        assertEquals(101, live.getIntExtra("channel_id", 0))
    }
}
