/*
 * Holds the image strings for one content item, which Gson reads from the JSON keys named in each
 * SerializedName; DaltaLinContentItem reaches it through its images field.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.daltalin

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable, so Gson leaves any absent key as null; backgroundImage is read from the
 * JSON key tv_background_img.
 */
@Keep
data class DaltaLinContentImage(

    @SerializedName("processed_poster_img")
    val processedPosterImg: String?,

    @SerializedName("processed_horizontal_img")
    val processedHorizontalImg: String?,

    @SerializedName("vertical_poster_img")
    val verticalPosterImg: String?,

    @SerializedName("horizontal_poster_img")
    val horizontalPosterImg: String?,

    @SerializedName("masthead_logo")
    val mastheadLogo: String?,

    @SerializedName("square_poster_img")
    val squarePosterImg: String?,

    @SerializedName("tv_background_img")
    val backgroundImage: String?
)
