/*
 * The subscriber's account: name, contact and address details, wallet, linked set-top boxes and
 * reseller name. wallet_info is read as a WalletInfoWrapper, so it is either a ValidWallet or
 * NoWallet. Every top-level field defaults to null.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.subscriber

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletInfoWrapper

@Keep
data class SubscriberDetailModel(
    val id: Int? = null,
    val username: String? = null,
    val email: String? = null,
    val details: Details? = null,
    @SerializedName("wallet_info")
    val walletInfo: WalletInfoWrapper? = null,
    @SerializedName("user_stbs")
    val userStbs: List<UserStb>? = null,
    @SerializedName("reseller_name")
    val resellerName: String? = null
)

/**
 * Personal and address fields. Only fname and lname have no default.
 */
@Keep
data class Details(
    val fname: String?,
    val lname: String?,
    val mobile: String? = null,
    val website: String? = null,
    val city: String? = null,
    val district: String? = null,
    val province: String? = null,
    val country: String? = null,
    val address: String? = null
)

/**
 * A box linked to the account: its serial, name, stb_label, and an Stb that has its own serial and
 * status.
 */
@Keep
data class UserStb(
    val serial: String?,
    val name: String?,
    val stb: Stb? = null,
    @SerializedName("stb_label")
    val stbLabel: String? = null
)

/** A linked set-top box as the account API names it. */
@Keep
data class Stb(
    val serial: String?,
    val status: String?
)
