package np.com.geniussystems.library.client_sdk_android.model.remote

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The logged-in subscriber: the account's username, the person and place, and the reseller.
 */
@Keep
data class UserDetailModel(
    @SerializedName("username")
    var username: String = "",
    @SerializedName("user")
    var userModel: UserModel = UserModel(),
    @SerializedName("reseller")
    var reseller: Reseller = Reseller(0, ""),
    /** The subscriber's wallet as the server sends it (its "balance" among the fields). */
    @SerializedName("wallet_info")
    var walletInfo: Any? = null,
    /** How the account was made, e.g. "google". */
    @SerializedName("registration_type")
    var registration_type: String? = null
) : Serializable

@Keep
data class UserModel(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("fname")
    var fname: String? = null,
    @SerializedName("lname")
    var lname: String? = null,
    @SerializedName("district")
    var district: String? = null
) : Serializable
