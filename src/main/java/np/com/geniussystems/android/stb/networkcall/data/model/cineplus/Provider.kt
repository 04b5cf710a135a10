/*
 * The provider of a title, with its id, name and logo.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.cineplus

import androidx.annotation.Keep

@Keep
data class Provider(
    val id: Int,
    val name: String,
    val logo: Logo
)
