package np.com.geniussystems.library.client_sdk_android.model.parseapi

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One record of a user's category (a favourite or recent channel, a watched item). Ids arrive
 * as numbers or as strings, so they are kept as sent.
 */
@Keep
data class Records(
    val id: Any? = null,
    val name: String? = null,
    val logo: String? = null,
    val description: String? = null,
    val order: Int? = null,
    val serial: String? = null,
    val service: Int? = null,
    val number: Int? = null,
    val slug: String? = null,
    val pid: Any? = null,
    val type: Any? = null,
    val options: Any? = null,
    val identifier: Any? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("updated_at")
    var updatedAt: String? = null,
    @SerializedName("deleted_at")
    val deletedAt: String? = null
) : Serializable {
    /**
     * The identifier as the channel id it names: a number, or a string of one; anything else is 0.
     */
    fun getIdentifier(value: Any?): Int = when (value) {
        is Number -> value.toInt()
        is String -> value.trim().toDoubleOrNull()?.toInt() ?: 0
        else -> 0
    }
}
