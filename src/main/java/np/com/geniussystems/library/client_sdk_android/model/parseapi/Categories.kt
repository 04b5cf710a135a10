package np.com.geniussystems.library.client_sdk_android.model.parseapi

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A user's category of records for one service; hardCodedFlag marks the built-in ones
 * (favourites, recent).
 */
@Keep
data class Categories(
    val id: Any? = null,
    val name: String? = null,
    @SerializedName("hard_coded_flag")
    val hardCodedFlag: Int? = null,
    val service: Int? = null,
    var records: List<Records>? = null
) : Serializable
