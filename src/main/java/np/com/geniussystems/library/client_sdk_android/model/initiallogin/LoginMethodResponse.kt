package np.com.geniussystems.library.client_sdk_android.model.initiallogin

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The login method groups the server offers (the stored "auth_modes"), e.g. "ISP Login". */
@Keep
class LoginMethodResponse : ArrayList<LoginMethodResponse.LoginMethodGroup>() {
    @Keep
    data class LoginMethodGroup(
        @SerializedName("name")
        val name: String?,
        @SerializedName("login_methods")
        val loginMethods: List<LoginMethods>?
    )
}
