/*
 * Holds one programme guide entry: a name, id, cast and start time named by JSON keys, plus end
 * time, dates, EPG type and alarm flag.
 */
package np.com.geniussystems.library.client_sdk_android.model.channel

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * The Expose marks matter only to a Gson set to exclude unexposed fields; such a Gson would leave
 * endTime, both dates, epgType and isAlarmSet at their defaults.
 */
@Keep
data class ChannelEpgModel(
    @Expose
    @SerializedName("programme_name")
    var programmeName: String? = null,

    @Expose
    @SerializedName("id")
    var epgId: Int = 0,

    @Expose
    @SerializedName("cast")
    var cast: String? = null,

    @Expose
    @SerializedName("startTime")
    var startTime: String? = null,

    var endTime: String? = null,
    var startDate: Date? = null,
    var endDate: Date? = null,

    var epgType: EpgData.EPGTYPE? = null,

    var isAlarmSet: Boolean = false
) : Serializable
