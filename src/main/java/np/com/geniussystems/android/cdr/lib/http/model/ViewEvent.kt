package np.com.geniussystems.android.cdr.lib.http.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One viewing record: which resource was watched, on what device, from when until when.
 */
@Keep
data class ViewEvent(
    @SerializedName("res_id") val resId: String,
    @SerializedName("res_name") val resName: String,
    @SerializedName("platform") val platform: String,
    @SerializedName("model") val model: String,
    @SerializedName("version") val version: String,
    @SerializedName("serial") val serial: String,
    @SerializedName("reseller_id") val resellerId: Int,
    @SerializedName("subscriber_id") val subscriberId: Int,
    @SerializedName("service_id") val serviceId: Int,
    @SerializedName("start_time") val startTime: Long,
    @SerializedName("end_time") val endTime: Long,
    @SerializedName("duration") val duration: Long
)
