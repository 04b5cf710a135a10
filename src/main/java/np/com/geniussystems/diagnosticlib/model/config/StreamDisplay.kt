/*
 * Pairs the display texts under JSON keys ok and not_ok; either may be absent and stay null.
 */
package np.com.geniussystems.diagnosticlib.model.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StreamDisplay(

    @field:SerializedName("ok")
    val ok: DisplayText? = null,

    @field:SerializedName("not_ok")
    val notOk: DisplayText? = null
)
