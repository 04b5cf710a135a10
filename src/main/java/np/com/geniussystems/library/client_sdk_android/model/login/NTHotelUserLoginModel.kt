/*
 * Holds a room number and secret code for a hotel login.
 */
package np.com.geniussystems.library.client_sdk_android.model.login

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import de.LoginModel
import java.io.Serializable
import np.com.geniussystems.library.client_sdk_android.UniqueAndroid

/**
 * All parameters have defaults, so Kotlin also emits a no-argument constructor. Gson can use it,
 * which leaves missing keys at these defaults.
 */
@Keep
data class NTHotelUserLoginModel(
        @SerializedName("room_no")
    var roomNumber: String = "",
        @SerializedName("device_unique_id")
    var deviceUniqueID:String = UniqueAndroid.ID,
        @SerializedName("secret_code")
        var secretCode: String = ""
) : LoginModel, Serializable
