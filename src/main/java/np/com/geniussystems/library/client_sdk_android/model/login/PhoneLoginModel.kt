/*
 * Login body for phone plus one-time-code login, posted as a LoginModel to the phone login
 * endpoint.
 */
package np.com.geniussystems.library.client_sdk_android.model.login

import android.os.Build

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import de.LoginModel

import java.io.Serializable

import np.com.geniussystems.library.client_sdk_android.UniqueAndroid

/**
 * deviceId takes Build.ID and deviceUniqueID takes UniqueAndroid.ID when the model is built, so
 * UniqueAndroid.setID must run before construction or an empty id goes out.
 */
@Keep
data class PhoneLoginModel(
    @SerializedName("login")
    var login: String,
    @SerializedName("phone")
    var phone: String,
    @SerializedName("otp")
    var otp: String,
    @SerializedName("reseller_id")
    var reseller: Int,
    @SerializedName("subscriber_id")
    var subscriber: Int,
    @SerializedName("device_id")
    var deviceId: String = Build.ID,
    @SerializedName("device_unique_id")
    var deviceUniqueID: String = UniqueAndroid.ID
) : LoginModel, Serializable
