/*
 * Pairs an integer id with a name, and @Keep guards it from shrinking.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.cineplus

import androidx.annotation.Keep

@Keep
data class Cast(
    val id: Int,
    val name: String
)
