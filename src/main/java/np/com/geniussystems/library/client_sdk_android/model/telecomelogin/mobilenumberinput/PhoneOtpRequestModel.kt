package np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * reseller_id and subscriber_id are written as JSON numbers, while mobile uses its property name
 * as key.
 */
@Keep
data class PhoneOtpRequestModel(
    val mobile : String,
    @SerializedName("reseller_id")
    val resellerId : Int,
    @SerializedName("subscriber_id")
    val subscriberId : Int
)
