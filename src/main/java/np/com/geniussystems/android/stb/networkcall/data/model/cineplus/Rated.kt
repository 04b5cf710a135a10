/*
 * A title's rating, given as an id and a name.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.cineplus

import androidx.annotation.Keep

@Keep
data class Rated(
    val id: Int?,
    val name: String?
)
