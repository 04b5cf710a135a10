package np.com.geniussystems.library.client_sdk_android.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A menu entry that the server adds to the launcher's app row.
 */
@Keep
data class DynamicMenuItems(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("icon")
    var icon: String? = null,
    @SerializedName("slug")
    var slug: String? = null
) : Serializable
