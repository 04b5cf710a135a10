package np.com.geniussystems.library.client_sdk_android.model.screenidlesetting

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The reseller's screen-saver settings, as the server sends them: a list of one entry. */
@Keep
class ScreenIdleSetting : ArrayList<ScreenIdleSettingItem>()

/** How long the box may stay idle before the screen saver opens, and how long each of its banners shows (seconds); negative when unset. */
@Keep
data class ScreenIdleSettingItem(
    @SerializedName("banner_slider_time")
    val bannerSliderTime: Long = -1,
    @SerializedName("idle_time_millisecond")
    val idleTimeMillisecond: Long = -1
) : Serializable
