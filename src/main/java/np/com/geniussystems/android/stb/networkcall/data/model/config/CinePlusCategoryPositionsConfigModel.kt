/*
 * Maps four JSON keys to PositionData entries, and a key missing from the JSON leaves its property
 * null.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.config

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class CinePlusCategoryPositionsConfigModel(
    @SerializedName("continue_watching")
    val continueWatching: PositionData? = null,
    @SerializedName("recommendation")
    val recommendation: PositionData? = null,
    @SerializedName("top_contents")
    val topContents: PositionData? = null,
    @SerializedName("tournaments")
    val tournaments: PositionData? = null
)
