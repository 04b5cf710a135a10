package np.com.geniussystems.library.client_sdk_android.model.parseapi

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A record as it is sent to the server to add, update or delete it.
 */
@Keep
data class UserServiceRecord(
    val id: Any? = null,
    val name: String? = null,
    val logo: String? = null,
    val order: Int? = null,
    val serial: String? = null,
    val service: Int? = null,
    val number: Int? = null,
    val pid: Any? = null,
    val type: Any? = null,
    val slug: String? = null,
    val options: Any? = null,
    val identifier: Any? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("updated_at")
    val updatedAt: String? = null
) : Serializable
