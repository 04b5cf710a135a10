/*
 * Shows the hotel's notifications in a list and lets the user open, delete, clear or mark them all
 * read. Every server call reads the stored access token and passes its three TokenUtils parts to
 * the notification service, which answers through a callback. init starts the fetch and, depending
 * on the outcome, shows either the empty layout or the list, buttons and a new adapter. The
 * adapter field is shared by every later callback, and each one changes it only when the server
 * returns code 200; until the fetch succeeds it stays null and those changes are skipped.
 */
package com.np.androidTV.ui.update

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.np.androidTV.ui.notification.NotificationContentActivity
import config.AppConfig
import notifications.NotificationAdapter
import notifications.NotificationClickListener
import np.com.androidtv.BaseActivity
import np.com.androidtv.ui.notification.NotificationCountViewModel
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.databinding.ActivityUserNotificationsNewBinding
import np.com.geniussystems.library.client_sdk_android.model.notification.HotelNotificationData
import np.com.geniussystems.library.client_sdk_android.model.notification.HotelNotificationModel
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils

class NotificationListNewActivity : BaseActivity(), NotificationClickListener {
    private var adapter: NotificationAdapter? = null
    lateinit var notificationList: RecyclerView
    private var emptyText: TextView? = null
    private var emptyLayout: LinearLayout? = null
    private var progressBar: ProgressBar? = null

    lateinit var binding: ActivityUserNotificationsNewBinding

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        val intent = Intent()
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Assigns the lateinit binding, so binding cannot be read before this runs.
     */
    override fun getLayout(): View {
        binding = ActivityUserNotificationsNewBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun init() {
        progressBar = findViewById(R.id.progress_bar)
        // requireViewById throws if the id is absent, so the non-null lateinit list is always set;
        // the other views use findViewById and may stay null.
        notificationList = requireViewById(R.id.notification_list)
        emptyText = findViewById(R.id.empty_text)
        emptyLayout = findViewById(R.id.empty_layout)

        notificationList.layoutManager = LinearLayoutManager(this)

        // Each branch of the fetch callback hides the spinner again.
        progressBar?.visibility = View.VISIBLE
        // Defaults to an empty string when no token is stored; that value still goes to the three
        // TokenUtils extractors.
        val hotelid = PreferenceUtils.getString(this, "access_token", "")

        // The callback has four outcomes: call failure, a code other than 200, a 200 with a null
        // or empty list, and a 200 with items.
        AppConfig.holder.client().notificationService()
            .fetchHotelNotifications(
                TokenUtils.extractId(hotelid),
                TokenUtils.extractKey(hotelid),
                TokenUtils.extractValue(hotelid)
            ) { result ->
                if (result.isSuccess()) {
                    // Unchecked casts: a data or body of another type throws ClassCastException
                    // inside the callback.
                    val successResult = result.data() as ApiResponse<*>
                    if (successResult.code() == 200) {
                        val data = successResult.body() as HotelNotificationModel
                        // Returns early with the empty state, so the list and both buttons are
                        // never made visible on this path.
                        if (data.data.isNullOrEmpty())  {
                            progressBar?.visibility = View.GONE
                            emptyLayout?.visibility = View.VISIBLE
                            emptyText?.text =   getString(R.string.no_notifications)
                            return@fetchHotelNotifications
                        } else {
                            progressBar?.visibility = View.GONE
                            emptyLayout?.visibility = View.GONE
                            // The safe calls skip the button if its id is not found in the layout.
                            findViewById<Button>(R.id.clear_all_button)?.visibility = View.VISIBLE
                            findViewById<Button>(R.id.read_all_button)?.visibility = View.VISIBLE
                            notificationList.visibility = View.VISIBLE
                            val jsonToString: String = Gson().toJson(successResult.body())
                            // Copied to a mutable list so the adapter's remove and clear
                            // operations can change it.
                            val notificationListObj = (data.data as List<HotelNotificationData>).toMutableList()
                            // Replaces any earlier adapter, and the clear, read and delete
                            // handlers act on this instance.
                            adapter = NotificationAdapter(this@NotificationListNewActivity, notificationListObj)
                            notificationList.adapter = adapter
                            // Moves focus to the list so the first directional key press lands on
                            // an item.
                            notificationList.requestFocus()
                        }
                    } else {
                        progressBar?.visibility = View.GONE
                        emptyLayout?.visibility = View.VISIBLE
                        emptyText?.text = getString(R.string.no_notifications)
                    }
                }else {
                    progressBar?.visibility = View.GONE
                    emptyLayout?.visibility = View.VISIBLE
                    emptyText?.text = getString(R.string.no_notifications)
                }
            }

        // Only triggers the count fetch; this screen does not observe the result.
        val viewModel = ViewModelProvider(this)[NotificationCountViewModel::class.java]
        viewModel.fetchNotificationCount()

        // The adapter is cleared only when the server call succeeds with code 200; readAll
        // below follows the same pattern.
        findViewById<Button>(R.id.clear_all_button)
            ?.setOnClickListener {
                AppConfig.holder.client().notificationService()
                    .clearAll(
                        TokenUtils.extractId(hotelid),
                        TokenUtils.extractKey(hotelid),
                        TokenUtils.extractValue(hotelid),
                    ) { result ->
                        if (result.isSuccess() && (result.data() as ApiResponse<*>).code() == 200) {
                            // If the list never loaded, adapter is null and nothing on screen
                            // changes even when the server call succeeds.
                            adapter?.clearItems()
                        }
                    }
            }

        findViewById<Button>(R.id.read_all_button)
            ?.setOnClickListener {
                AppConfig.holder.client().notificationService()
                    .readAll(
                        TokenUtils.extractId(hotelid),
                        TokenUtils.extractKey(hotelid),
                        TokenUtils.extractValue(hotelid),
                    ) { result ->
                        if (result.isSuccess() && (result.data() as ApiResponse<*>).code() == 200) {
                            adapter?.markAllRead()
                        }
                    }
            }
    }

    /**
     * The content screen opens right away without waiting for the update call. A null
     * notificationData sends the id string "null".
     */
    override fun onNotificationClick(notificationData: HotelNotificationData?) {
        val hotelid = PreferenceUtils.getString(this, "access_token", "")

        AppConfig.holder.client().notificationService()
            .updateNotification(
                TokenUtils.extractId(hotelid),
                TokenUtils.extractKey(hotelid),
                TokenUtils.extractValue(hotelid),
                notificationData?.id.toString()
            ) { result ->
                if (!result.isSuccess() || (result.data() as ApiResponse<*>).code() != 200) return@updateNotification
                // Runs only after a 200, and throws if notificationData was null.
                adapter?.markRead(notificationData!!)
            }

        val intent = Intent(this, NotificationContentActivity::class.java)
        // The typed putExtra overload requires HotelNotificationData to be Parcelable or
        // Serializable.
        intent.putExtra("notification_data",notificationData)
        startActivity(intent)
    }

    /**
     * The row is removed only on code 200; failures and other codes leave the list unchanged
     * without any message.
     */
    override fun onNotificationDelete(notificationData: HotelNotificationData?) {
        val hotelid = PreferenceUtils.getString(this, "access_token", "")

        AppConfig.holder.client().notificationService()
            .deleteNotification(
                TokenUtils.extractId(hotelid),
                TokenUtils.extractKey(hotelid),
                TokenUtils.extractValue(hotelid),
                notificationData?.id.toString()
            ) { result ->
                if (result.isSuccess()) {
                    val successResult = result.data() as ApiResponse<*>
                    when (successResult.code()) {
                        200 -> {
                            adapter?.removeItem(notificationData!!)
                        }
                    }
                }
            }
    }
}
