/*
 * Gson model pairing a quantity with a show id, mapped from JSON keys qty and tv_show_id.
 */
package np.com.geniussystems.tv.service.purchaselib.network.model.subscription.tvshows

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class TvShowItem (
    @SerializedName("qty")
    var qty:Int,

    @SerializedName("tv_show_id")
    var movieId:Long
)
