/*
 * Holds three optional integer positions from the JSON keys stb_position, ott_position and
 * tizen_position; a key missing from the JSON leaves its field null.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.config

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class PositionData(
    @SerializedName("stb_position")
    val stbPosition: Int?=null,
    @SerializedName("ott_position")
    val ottPosition: Int?=null,
    @SerializedName("tizen_position")
    val tizenPosition: Int?=null,
)
