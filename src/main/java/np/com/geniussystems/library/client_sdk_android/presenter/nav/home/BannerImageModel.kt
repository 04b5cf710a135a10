package np.com.geniussystems.library.client_sdk_android.presenter.nav.home

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A home banner: its picture (or video stream) and where choosing it leads.
 */
@Keep
data class BannerImageModel(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("image")
    var imageUrl: String? = null,
    @SerializedName("link")
    var link: String? = null
) : Serializable
