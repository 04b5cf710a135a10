package np.com.geniussystems.library.client_sdk_android.model.movie

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One movie category, shown as a row header of the movie browser.
 */
@Keep
data class MovieCategoryModel(
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("name")
    var name: String? = null
) : Serializable
