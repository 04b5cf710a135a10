/*
 * Gson model for a trailer carrying only an id of any JSON type.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.daltalin

import androidx.annotation.Keep

@Keep
data class DaltaLinTrailer(

    val id: Any?
)
