/*
 * Wraps the list of STServer entries for speed tests.
 */
package np.com.geniussystems.diagnosticlib.model.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import np.com.geniussystems.diagnosticlib.speedtest.models.STServer

/**
 * Unlike the sibling models, servers has no default value.
 */
@Keep
data class Speed(

    @field:SerializedName("servers")
    val servers: List<STServer>?
)
