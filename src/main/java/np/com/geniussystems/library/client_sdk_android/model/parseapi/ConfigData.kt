package np.com.geniussystems.library.client_sdk_android.model.parseapi

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The live TV settings of the service: how many channels the favourites and recent lists hold,
 * and the player's timing values, all as the server sends them (strings).
 */
@Keep
data class ConfigData(
    @SerializedName("favourite_channels_limit")
    val favouriteChannelsLimit: String = "",
    @SerializedName("retry_interval")
    val retryInterval: String = "",
    @SerializedName("recent_channels_limit")
    val recentChannelsLimit: String = "",
    @SerializedName("session_timeout")
    val sessionTimeout: String = "",
    @SerializedName("favourite_movies_limit")
    val favouriteMoviesLimit: String = "",
    @SerializedName("recent_movies_limit")
    val recentMoviesLimit: String = ""
) : Serializable
