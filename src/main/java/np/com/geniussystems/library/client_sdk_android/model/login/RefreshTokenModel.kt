/*
 * Body of both token refresh calls: the stored refresh token and the subscriber it belongs to.
 */
package np.com.geniussystems.library.client_sdk_android.model.login

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class RefreshTokenModel(
    @SerializedName("refresh_token")
    var refreshToken: String,
    @SerializedName("subscriber_id")
    var subscriberId: Int
) : Serializable
