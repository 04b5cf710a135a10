/*
 * One artwork image of a title, with its URL, size and type.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.cineplus

import androidx.annotation.Keep

@Keep
data class Thumbnail(
    val url: String,
    val width: Int?,
    val height: Int?,
    val type: String
)
