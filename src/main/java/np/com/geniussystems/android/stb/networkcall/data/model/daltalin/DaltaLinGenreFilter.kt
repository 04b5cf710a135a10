/*
 * Gson model for one genre filter, pairing a genre key with its display name and a count.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.daltalin

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DaltaLinGenreFilter(

    val genre: String?,

    @SerializedName("display_name")
    val displayName: String?,

    val count: Int?
)
