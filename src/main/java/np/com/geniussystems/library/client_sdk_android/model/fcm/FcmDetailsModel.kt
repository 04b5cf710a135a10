/*
 * Device and app install details that Gson maps to JSON, with only deviceId and deviceType using
 * snake_case keys.
 */
package np.com.geniussystems.library.client_sdk_android.model.fcm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All fields are mutable, non-null strings with no defaults, so each must be supplied at
 * construction.
 */
@Keep
data class FcmDetailsModel(

    @SerializedName("device_id")
    var deviceId: String,
    @SerializedName("device_type")
    var deviceType: String,
    var version: String,
    var ipAddress: String,
    var appvcode: String,
    var appvname: String,
    var token: String,
    var tz: String,
    var installedDate: String,
    var upgradedDate: String,

    ) : Serializable
