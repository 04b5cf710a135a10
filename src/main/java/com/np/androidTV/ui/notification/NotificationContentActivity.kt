/*
 * Shows a hotel notification received as the serializable "notification_data" extra: its title,
 * its message and an optional image loaded with Glide. The Open button passes control to
 * handleLinkType, which switches on the notification's linkType. Depending on that value it starts
 * LinkActivity, a VIEW intent, a direct call, a mail composer, or one of two in-app screens chosen
 * by handleItemLink. A failed or unusable action shows a short "Unable to Perform Action" toast.
 * All other methods read the notificationData field, so it must be set in onCreate before any
 * button is used.
 */
package com.np.androidTV.ui.notification

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import np.com.androidtv.ui.livetv.LiveTV
import np.com.androidtv.ui.movie.detail.DetailBlankActivity
import np.com.androidtv.ui.notification.LinkActivity
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.library.client_sdk_android.model.notification.HotelNotificationData
import org.json.JSONException

class NotificationContentActivity : FragmentActivity() {

    private var notificationData: HotelNotificationData? = null
    private var titleText: TextView? = null
    private var messageText: TextView? = null
    private var openBtn: Button? = null
    private var backBtn: Button? = null
    private var imgLayout: ConstraintLayout? = null
    private var img: ImageView? = null

    private fun handleItemLink() {
        var id: String? = null
        try {
            // Uses the slug of the first option and stays null when the notification or its
            // options are null; a JSONException also leaves it null.
            id = notificationData?.notification?.options?.get(0)?.slug
        } catch (ignored: JSONException) {
        }

        // "livetv" needs no slug. The three content links pass the slug on. Any other link,
        // including null, falls through to the toast.
        when (notificationData?.notification?.link) {
            "livetv" -> {
                openLiveTv()
                return
            }

            "movies", "tvshows", "cineplus" -> {
                openDetail(id)
                return
            }
        }

        // only reached if no match above
        showActionError()
    }

    private fun handleLinkType() {
        val type = notificationData?.notification?.linkType

        // A null or whitespace-only type returns before finish(), but the Open click handler still
        // calls onBackPressed afterwards.
        if (type == null || type.isBlank()) {
            showActionError()
            return
        }

        try {
            // An unlisted type matches no branch, so nothing starts and the activity still
            // finishes.
            when (type) {
                "market", "app", "url" -> {

                    // A null link is sent as an empty string rather than skipped.
                    openLinkActivity(
                        notificationData?.notification?.link ?: ""
                    )
                }

                "youtube" -> {
                    openExternalLink()   // VIEW intent
                }

                "phone" -> {
                    dialPhone()
                }

                "mail" -> {
                    val address = notificationData?.notification?.link?.trim() ?: ""
                    val email = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address))
                    startActivity(email)
                }

                "item" -> {
                    handleItemLink()
                }
            }

        } catch (e: Exception) {
            // Catches whatever the chosen start throws, such as ActivityNotFoundException when no
            // app handles the intent. It logs it and toasts, and the activity then finishes as
            // usual.
            e.printStackTrace()
            showActionError()
        }

        finish()
    }

    private fun dialPhone() {
        val phone = notificationData?.notification?.link?.trim()

        if (phone.isNullOrBlank()) {
            showActionError()
            return
        }

        val uri = "tel:" + phone
        // ACTION_CALL dials at once and needs the CALL_PHONE permission; a SecurityException from
        // startActivity reaches the catch in handleLinkType.
        val intent = Intent(Intent.ACTION_CALL)
        intent.setData(Uri.parse(uri))
        startActivity(intent)
    }

    private fun openExternalLink() {
        val link = notificationData?.notification?.link

        val uri = Uri.parse(link)

        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    private fun openLinkActivity(url: String) {
        val intent = Intent(this, LinkActivity::class.java)
        // The URL goes under the key that LinkActivity defines, so both sides agree on it.
        intent.putExtra(LinkActivity.LinkExtras.key(), url)
        startActivity(intent)
    }

    private fun showActionError() {
        Toast.makeText(this, "Unable to Perform Action", Toast.LENGTH_SHORT).show()
    }

    private fun openDetail(slug: String?) {
        // Without a usable slug the detail screen has nothing to load, so only the toast is shown.
        if (slug == null || slug.isBlank()) {
            showActionError()
            return
        }

        val detailIntent = Intent(this, DetailBlankActivity::class.java)
        detailIntent.putExtra("slug", slug)
        startActivity(detailIntent)
    }

    private fun openLiveTv() {
        try {
            // The first option's id becomes "channel_id"; if it is null, the extra is put as null.
            val channelId = notificationData?.notification?.options?.get(0)?.id

            val liveTvIntent = Intent(this, LiveTV::class.java)
            liveTvIntent.putExtra("channel_id", channelId)
            startActivity(liveTvIntent)

        } catch (e: JSONException) {
            e.printStackTrace()
            showActionError()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_content)

        // A missing extra gives null here; the labels then get null text, and most actions toast.
        notificationData = intent.getSerializableExtra("notification_data") as HotelNotificationData?
        titleText = findViewById(R.id.notification_title)
        messageText = findViewById(R.id.notification_message)
        openBtn = findViewById(R.id.open_button)
        backBtn = findViewById(R.id.back_button)
        imgLayout = findViewById(R.id.image_layout)
        img = findViewById(R.id.notification_image)

        titleText?.text = notificationData?.notification?.title
        messageText?.text = notificationData?.notification?.message
        openBtn?.text = "Open"

        val image = notificationData?.notification?.image

        // The image block is shown only for a non-null, non-empty image value; otherwise it is
        // removed from the layout.
        if (image != null && image != "") {
            imgLayout?.visibility = View.VISIBLE
            img?.let {
                Glide.with(this).load(notificationData?.notification?.image).into(it)
            }
        } else {
            imgLayout?.visibility = View.GONE
        }

        val self = this

        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so focus raises the text from 14 sp to 15.4 sp and
        // switches to the focused colour.
        backBtn?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                backBtn?.setTextColor(ContextCompat.getColor(this, R.color.button_text_focused))
                backBtn?.setTextSize(2, 15.4f)
            } else {
                backBtn?.setTextColor(ContextCompat.getColor(this, R.color.button_text_normal))
                backBtn?.setTextSize(2, 14.0f)
            }
        }

        openBtn?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                openBtn?.setTextColor(ContextCompat.getColor(this, R.color.button_text_focused))
                openBtn?.setTextSize(2, 15.4f)
            } else {
                openBtn?.setTextColor(ContextCompat.getColor(this, R.color.button_text_normal))
                openBtn?.setTextSize(2, 14.0f)
            }
        }

        backBtn?.setOnClickListener {
            self.onBackPressed()
        }

        // Dispatch runs first and then onBackPressed, so the screen closes even when
        // handleLinkType returned early.
        openBtn?.setOnClickListener {
            self.handleLinkType()
            self.onBackPressed()
        }
    }

    companion object
}
