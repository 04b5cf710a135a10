/*
 * Holds one background configuration as a Gson-mapped record: an id, a timeout, a background id
 * and its list of dated background settings.
 */
package np.com.geniussystems.library.client_sdk_android.model.login

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class BackgroundConfig(
    var id: Int?,
    var timeout: Int?,
    @SerializedName("background_id")
    var backgroundId: Int?,
    @SerializedName("background_setting") var backgroundSetting: List<BackgroundSetting>?
) :
    Serializable
