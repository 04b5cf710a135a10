/*
 * Describes one background image entry with start and end date strings and a background_config_id
 * value, mapped from snake_case JSON keys.
 */
package np.com.geniussystems.library.client_sdk_android.model.login

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class BackgroundSetting(
    var image: String? = "",
    @SerializedName("start_date")
    var startDate: String? ="",
    @SerializedName("end_date")
    var endDate: String? = "",
    @SerializedName("background_config_id")
    var backgroundConfigId: Int?
) : Serializable
