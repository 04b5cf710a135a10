package datasource

import android.util.Base64
import com.google.gson.Gson
import javax.inject.Inject
import np.com.geniussystems.stb.account.model.jwt.ClaimParams

/** Reads what the app's tokens carry. */
class AppDataSource @Inject constructor() {

    /** The claims of a JWT (with or without its "Bearer " scheme); a token that is not one gives no claims. */
    fun parseClaimParams(token: String): ClaimParams {
        val payload = token.trim().substringAfterLast(' ').split('.').getOrNull(1) ?: return ClaimParams()
        return runCatching {
            val json = String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
            Gson().fromJson(json, ClaimParams::class.java)
        }.getOrNull() ?: ClaimParams()
    }
}
