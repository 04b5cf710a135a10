/*
 * Carries the reseller, username and optional password for a login.
 */
package np.com.geniussystems.library.client_sdk_android.model.login

import android.os.Build
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import de.LoginModel
import java.io.Serializable
import np.com.geniussystems.library.client_sdk_android.UniqueAndroid

@Keep
data class NTSmartUserLoginModel(
    @SerializedName("reseller_id")
    var resellerId: Int,
    @SerializedName("username")
    var username: String,
    @SerializedName("password")
    var password: String?,
    @SerializedName("device_id")
    var deviceID: String = Build.ID
)
    : LoginModel, Serializable{
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, toString and copy.
     * Gson writes it under the key "deviceUniqueID".
     */
    var deviceUniqueID = UniqueAndroid.ID
}
