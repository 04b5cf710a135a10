package np.com.androidtv.ui.update

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.Toast
import np.com.androidtv.ui.livetv.LiveTV
import np.com.androidtv.ui.notification.LinkActivity
import np.com.androidtv.ui.notification.LinkActivity.LinkExtras
import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.CustomizeChannelActivity
import np.com.geniussystems.android.mobile.iptv.parseapi.ConfigParse
import np.com.geniussystems.library.client_sdk_android.presenter.nav.home.BannerImageModel

/** Opens the system screens that the home's menu and cards lead to. */
class EventHandler {
    fun openSystemSettings(context: Context) {
        start(context, Intent(Settings.ACTION_SETTINGS))
    }

    /** The accessibility settings, where the launcher's accessibility service is switched on. */
    fun handleEvent(context: Context) {
        start(context, Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
    }

    /**
     * What choosing a home card does: a channel opens live TV on it, a dynamic menu entry or a
     * banner opens its link, an app starts.
     */
    fun handleClick(context: Context, card: Card, position: Int, adsList: List<BannerImageModel>?) {
        when {
            card.extra == "banner" -> adsList?.getOrNull(position)?.link?.let { openLink(context, it) }
            card.type == Card.Type.CHANNEL_CUSTOMIZATION -> start(context, Intent(context, CustomizeChannelActivity::class.java))
            card.service == ConfigParse.liveTvType -> {
                val intent = Intent(context, LiveTV::class.java)
                intent.putExtra("channel_id", card.id?.toIntOrNull() ?: 0)
                start(context, intent)
            }
            card.extra == "dynamic-menu-card" -> card.slug?.let { openLink(context, it) }
            card.packageName != null -> {
                val packageManager = context.packageManager
                val launch = packageManager.getLeanbackLaunchIntentForPackage(card.packageName!!)
                    ?: packageManager.getLaunchIntentForPackage(card.packageName!!)
                if (launch != null) start(context, launch)
            }
        }
    }

    /**
     * What choosing an app drawer card does: a dynamic menu entry opens its link, an app (its
     * package in extraText) starts.
     */
    fun handleCardAction(card: Card, context: Context) {
        if (card.extra == "dynamic-menu-card") {
            card.slug?.let { openLink(context, it) }
            return
        }
        val packageName = card.extraText ?: return
        val packageManager = context.packageManager
        val launch = packageManager.getLeanbackLaunchIntentForPackage(packageName)
            ?: packageManager.getLaunchIntentForPackage(packageName)
        if (launch != null) start(context, launch)
    }

    /** The app drawer card's context menu "Open": the same as choosing the card. */
    fun handleCardEvent(context: Context, card: Card) {
        handleCardAction(card, context)
    }

    private fun openLink(context: Context, url: String) {
        val intent = Intent(context, LinkActivity::class.java)
        intent.putExtra(LinkExtras.key(), url)
        start(context, intent)
    }

    private fun start(context: Context, intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "Unable to open.", Toast.LENGTH_SHORT).show()
        }
    }
}
