package np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * reseller_id and subscriber_id are written as JSON numbers; the phone goes as "mobile".
 */
@Keep
data class PhoneOtpRequestModel(
    @SerializedName("mobile")
    val phone : String,
    @SerializedName("reseller_id")
    val reseller : Int,
    @SerializedName("subscriber_id")
    val subscriber : Int
)
