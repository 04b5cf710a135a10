/*
 * Carries the mobile number, OTP, device id and reseller and subscriber ids for OTP validation, as
 * Gson-mapped JSON.
 */
package np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import np.com.geniussystems.library.client_sdk_android.UniqueAndroid

/**
 * Defaults for type, sessionId and deviceUniqueId come only from the Kotlin constructor, and
 * Gson's default decoding does not run it.
 */
@Keep
data class PhoneOtpValidationModel (
    var mobile : String,
    var otp: String,
    @SerializedName("device_id")
    var deviceId : String,
    var type : String?="",
    @SerializedName("session_id")
    var sessionId : Long?=null,
    @SerializedName("reseller_id")
    var resellerId : String,
    @SerializedName("subscriber_id")
    var subscriberId: String,
    @SerializedName("device_unique_id")
    var deviceUniqueId : String=UniqueAndroid.ID
    ) : Serializable
