/*
 * The optional block of a stream, holding releases that each have a URL and a pid.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.cineplus

import androidx.annotation.Keep

@Keep
data class Optional(
    val releases: List<Release>?
)

@Keep
data class Release(
    val url: String?,
    val pid: String? = null
)
