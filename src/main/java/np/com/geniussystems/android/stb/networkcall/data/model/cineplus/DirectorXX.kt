package np.com.geniussystems.android.stb.networkcall.data.model.cineplus

import androidx.annotation.Keep

/** A director of a title, as the catalogue's detail answer names one. */
@Keep
data class DirectorXX(
    val id: Int,
    val name: String
)
