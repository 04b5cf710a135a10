/*
 * Carries a Google sign-in request with the username, token, device identifiers, login type and
 * reseller id, typed as LoginModel and Serializable.
 */
package np.com.geniussystems.library.client_sdk_android.model.login

import android.os.Build

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import de.LoginModel

import java.io.Serializable

import np.com.geniussystems.library.client_sdk_android.UniqueAndroid

/**
 * Only username must be passed; deviceId defaults to Android's Build.ID and deviceUniqueID to
 * UniqueAndroid.getID(), evaluated at each construction.
 */
@Keep
data class GoogleLoginModel(
    var username: String,
    @SerializedName("token")
    var token: String? = "",
    @SerializedName("device_id")
    var deviceId: String = Build.ID,
    @SerializedName("login_type")
    var loginType: String = "google",
    @SerializedName("reseller_id")
    var resellerId: Int? = 0,
    @SerializedName("device_unique_id")
    var deviceUniqueID: String = UniqueAndroid.getID()
) : LoginModel, Serializable {

}
