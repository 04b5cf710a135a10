/*
 * Holds heartbeat settings that Gson maps from the snake_case keys, together with error fields the
 * caller can set. Defaults are filled in at construction, and two getters turn the raw values into
 * a readable error message and a pulse in milliseconds.
 */
package np.com.geniussystems.wss.model.heartbeat

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class HeartBeatConfigRes(
    @SerializedName("push_interval")
    var pushInterval: Int? = null,
    @SerializedName("realtime")
    var realtime: Boolean?=null,
    @SerializedName("pulse")
    val pulse:Int?=null,
    @SerializedName("interim_update")
    var interimUpdate:Int?=null,
    var isError: Boolean = false,
    var errorMessage: String? = null,
    var errorCode: Int = -1,
){
    /**
     * When the constructor runs, nulls become defaults: a missing push_interval becomes 60 and
     * interim_update becomes 15. Pulse is a val, so its default applies only inside pulseDuration.
     */
    init{
        this.realtime = this.realtime?: false
        this.pushInterval = this.pushInterval?: 60
        this.interimUpdate = this.interimUpdate?: 15
    }
    /**
     * A null or blank message falls back to the code. For example, errorCode 404 with message " "
     * gives "Error: 404", and with no code set it reads "Error: -1".
     */
    val properErrorMessage:String
        get() {
            return if(errorMessage!=null && errorMessage!!.isNotBlank()){
                errorMessage!!
            }else{
                "Error: $errorCode"
            }
        }

    // Pulse in milliseconds; falls back to 10 seconds when not set.
    val pulseDuration:Long
        get() {
            return (pulse?: 10)*1000L
        }
}
