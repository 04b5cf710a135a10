/*
 * Shows a ChannelModel as a card_channel card: a Picasso-loaded logo, the channel number and name,
 * a price label driven by the purchase string, and a favourite icon. The context saved in
 * onCreateViewHolder is what the colour lookups in onBindViewHolder use, so a view holder must be
 * created before any bind. The favourite state comes from matching the channel id against
 * ConfigParser.favouriteChannels. The blocked icon is always hidden.
 */
package np.com.androidtv.cardPresenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.leanback.widget.Presenter

import com.squareup.picasso.Picasso

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.parseapi.ConfigParser
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModel

class ChannelCardPresenter : Presenter() {
    override fun onCreateViewHolder(viewGroup: ViewGroup): Presenter.ViewHolder {
        val inflater = viewGroup.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        context = viewGroup.context
        val cardView = inflater.inflate(R.layout.card_channel, null)
        // offsetLeftAndRight shifts the view's left and right edges by 100 pixels.
        cardView.offsetLeftAndRight(100)
        return Presenter.ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        val channel = item as ChannelModel
        val cardView = viewHolder.view

        val poster = cardView.requireViewById<ImageView>(R.id.card_image)
        // "?width=256" is appended as a new query string, so the logo URL is expected to carry
        // none of its own.
        Picasso.get()
                .load(channel.logo + "?width=256")
                .into(poster)

        val channelNo = cardView.requireViewById<TextView>(R.id.channel_number)
        val channelName = cardView.requireViewById<TextView>(R.id.channel_name)
        val price = cardView.requireViewById<TextView>(R.id.channel_price)
        val favoriteIcon = cardView.requireViewById<ImageView>(R.id.favourite_icon)
        val blockedIcon = cardView.requireViewById<ImageView>(R.id.blocked_icon)

        channelName.text = channel.name
        channelNo.text = channel.channelNumber.toString()

        // The purchase string is matched by substring, in order: "buy", then "bought", then
        // "upgrade" (only when isExpiry is set). If none matches, the price view's text and colour
        // are not touched.
        if (channel.purchase.contains("buy")){
            if (channel.price > 0) {
                // The price is rounded before display. For example, 99.999 becomes 100.0 and shows
                // "Rs.100.0", and 12.3456 shows "Rs.12.35".
                price.text = "Rs." + formatPrice(channel.price)
                price.setTextColor(ContextCompat.getColor(context!!, R.color.price_text))
            } else {
                price.text = "Buy"
                price.setTextColor(ContextCompat.getColor(context!!, R.color.price_text))
            }
        } else if (channel.purchase.contains("bought")){
            // Bought channels show no price text. Only the colour changes.
            price.text = ""
            price.setTextColor(ContextCompat.getColor(context!!, R.color.bought_text))
        } else if (channel.purchase.contains("upgrade") && channel.isExpiry){
            if (channel.price > 0) {
                price.text = "Rs." + channel.price
                price.setTextColor(ContextCompat.getColor(context!!, R.color.price_text))
            } else {
                price.text = "Upgrade"
                price.setTextColor(ContextCompat.getColor(context!!, R.color.price_text))
            }
        }

        // A channel is a favourite when any entry's getIdentifier result equals channel.id. The
        // first match is enough.
        val favouriteChannel = ConfigParser.favouriteChannels.firstOrNull { it.getIdentifier(it.identifier) == channel.id }

        if (favouriteChannel != null) {
            favoriteIcon.visibility = View.VISIBLE
        } else {
            favoriteIcon.visibility = View.GONE
        }
        blockedIcon.visibility = View.GONE
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {

    }

    private var context: Context? = null

    private val decimalFormat = DecimalFormat("0.00")

    /**
     * The "#.##" pattern keeps at most two decimals and drops trailing zeros. The text is then
     * parsed back into a Double. For example, 12.3456 gives "12.35" and then 12.35, and 5.0 gives
     * "5" and then 5.0.
     */
    fun formatPrice(value: Double): Double {
        // Fixed symbols so the formatted text can always be parsed back
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        return df.format(value).toDouble()
    }
}
