package np.com.geniussystems.library.client_sdk_android.model.initiallogin

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One way to log in within a group, e.g. "username login", and the reseller it logs in to. */
@Keep
data class LoginMethods(
    @SerializedName("name")
    val name: String?,
    @SerializedName("extra")
    val extra: Extra?
) : Serializable {
    @Keep
    data class Extra(
        @SerializedName("reseller_id")
        val resellerId: String?
    ) : Serializable
}
