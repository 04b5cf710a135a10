/*
 * One open session within SessionResponse: the device holding it and when it began, as sent
 * strings.
 */
package np.com.geniussystems.library.client_sdk_android.model.session

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class SessionModel(
    @SerializedName("device_id")
    var deviceId: String = "",
    @SerializedName("created_at")
    var createAt: String = ""
) : Serializable
