/*
 * Describes an app version record: id, version name and code, platform and a force-update flag,
 * mapped by Gson to snake_case JSON keys.
 */
package np.com.geniussystems.library.client_sdk_android.model.subscriberdetails.update

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class AppUpdateStatus(
    @SerializedName("id")
    var id: Int,
    @SerializedName("app_version")
    var appVersion: String,
    @SerializedName("version_code")
    var versionCode: Int,
    @SerializedName("platform")
    var platform: String,
    @SerializedName("force_update")
    var forceUpdate: Boolean
) : Serializable
