/*
 * The CDR settings response; Gson maps keys such as interim_update to fields, and a missing key
 * stays null.
 */
package np.com.geniussystems.android.cdr.lib.http.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CdrSettings(
    @SerializedName("realtime") val realtime: String? = null,
    @SerializedName("interim_update") val interimUpdate: String? = null,
    @SerializedName("push_interval") val pushInterval: String? = null,
    @SerializedName("pulse") val pulse: String? = null
)
