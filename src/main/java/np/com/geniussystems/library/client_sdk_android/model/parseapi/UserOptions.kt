package np.com.geniussystems.library.client_sdk_android.model.parseapi

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The options of a continue-watching record: where the user stopped and how long the media is,
 * in milliseconds.
 */
@Keep
data class UserOptions(
    @SerializedName("position")
    var position: Long = 0,
    @SerializedName("duration")
    var duration: Long = 0
)
