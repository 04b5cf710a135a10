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
    val userStbs: List<UserStb>? = null
)

@Keep
data class Details(
    val fname: String?,
    val lname: String?
)

@Keep
data class UserStb(
    val serial: String?,
    val name: String?
)
