/*
 * Body of OTP validation; mobile, otp and type keep their own names as JSON keys, the rest use
 * snake_case.
 */
package np.com.geniussystems.library.client_sdk_android.model.telecomelogin.optinput

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import np.com.geniussystems.library.client_sdk_android.UniqueAndroid

/**
 * deviceUniqueId takes UniqueAndroid.ID at construction, so the id must be set first.
 */
@Keep
data class OtpValidateRequestModel(
    var mobile: String,
    var otp: String,
    @SerializedName("device_id")
    var deviceId: String,
    var type: String,
    @SerializedName("session_id")
    var sessionId: Long,
    @SerializedName("device_unique_id")
    var deviceUniqueId: String = UniqueAndroid.ID
) : Serializable
