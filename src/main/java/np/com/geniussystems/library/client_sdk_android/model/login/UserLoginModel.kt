/*
 * Login body for username login and the other login kinds whose extra fields it carries, each
 * written under its snake_case name.
 */
package np.com.geniussystems.library.client_sdk_android.model.login

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import de.LoginModel

import java.io.Serializable

import np.com.geniussystems.library.client_sdk_android.UniqueAndroid

/**
 * Null fields are left out of the JSON because Gson skips nulls by default, so a plain username
 * login sends no account or phone keys; subscriberId goes out as an empty string unless set, and
 * deviceUniqueID is read from UniqueAndroid.ID at construction.
 */
@Keep
data class UserLoginModel(
    @SerializedName("username")
    var username: String?,
    @SerializedName("password")
    var password: String?,
    @SerializedName("reseller_id")
    var resellerId: Int?,
    @SerializedName("device_id")
    var deviceId: String?,
    @SerializedName("account_id")
    var accountId: String? = null,
    @SerializedName("account_token")
    var accountToken: String? = null,
    @SerializedName("account_type")
    var accountType: String? = null,
    @SerializedName("login_type")
    var loginType: String? = null,
    @SerializedName("phone")
    var phone: String? = null,
    @SerializedName("subscriber_id")
    var subscriberId: String = "",
    @SerializedName("device_unique_id")
    var deviceUniqueID: String = UniqueAndroid.ID
) : LoginModel, Serializable
