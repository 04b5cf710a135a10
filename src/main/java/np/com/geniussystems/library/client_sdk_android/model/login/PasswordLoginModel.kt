/*
 * Carries the reseller, username, password and device ID for a password login, and only the device
 * unique ID has a default.
 */
package np.com.geniussystems.library.client_sdk_android.model.login

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import de.LoginModel
import java.io.Serializable
import np.com.geniussystems.library.client_sdk_android.UniqueAndroid

/**
 * Unlike NTSmartUserLoginModel, password and deviceID are non-null and have no default, so callers
 * must supply both.
 */
@Keep
data class PasswordLoginModel(
    @SerializedName("reseller_id")
    var resellerId: Int,
    @SerializedName("username")
    var username: String,
    @SerializedName("password")
    var password: String,
    @SerializedName("device_id")
    var deviceID: String,
    @SerializedName("device_unique_id")
    var deviceUniqueID:String = UniqueAndroid.ID
) : LoginModel, Serializable
