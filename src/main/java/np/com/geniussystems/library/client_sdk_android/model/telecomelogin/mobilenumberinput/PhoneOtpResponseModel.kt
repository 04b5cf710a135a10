/*
 * Reads the reply to an OTP request: a message plus an integer from the JSON key "time_to_expire".
 */
package np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PhoneOtpResponseModel(
    val message : String,
    @SerializedName("time_to_expire")
    val timeToExpire : Int
)
