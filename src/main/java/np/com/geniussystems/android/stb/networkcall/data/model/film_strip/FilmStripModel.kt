/*
 * Describes a thumbnail film strip by its time span, image count, size and thumbnail list, with
 * JSON keys matching the property names.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.film_strip

import androidx.annotation.Keep

@Keep
data class FilmStripModel(
    val endTime: Int,
    val height: Int,
    val imageCount: Int,
    val startTime: Int,
    val thumbnails: List<String>,
    val width: Int
)
