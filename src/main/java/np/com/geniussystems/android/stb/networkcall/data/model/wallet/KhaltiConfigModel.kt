package np.com.geniussystems.android.stb.networkcall.data.model.wallet

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class KhaltiConfigModel(
    @SerializedName("public_key")
    val publicKey: String?,
    @SerializedName("return_url")
    val returnUrl: String?
) {
    /** Khalti is offered as a payment option only when the server gives a public key. */
    fun hasKhaltiPublicKey(): Boolean = !publicKey.isNullOrBlank()
}
