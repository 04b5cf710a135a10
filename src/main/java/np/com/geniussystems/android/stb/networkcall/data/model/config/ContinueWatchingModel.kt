/*
 * Wraps one position read from the JSON key position, which stays 1 when the key is absent.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.config

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class ContinueWatchingModel(
    @SerializedName("position")
    private var position: Int = 1
) : Serializable {

    /**
     * The field is private, so this getter is the way to read it.
     */
    fun getPosition(): Int = position
}
