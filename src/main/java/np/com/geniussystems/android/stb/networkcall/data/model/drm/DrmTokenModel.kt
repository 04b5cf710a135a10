/*
 * Carries a DRM token string, read from the JSON key token into drmToken.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.drm

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class DrmTokenModel(
    @SerializedName("token")
    val drmToken: String
)
