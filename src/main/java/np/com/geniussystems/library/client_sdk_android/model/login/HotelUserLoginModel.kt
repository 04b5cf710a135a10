/*
 * Carries a hotel guest sign-in with room number, secret code and a device unique id, typed as
 * LoginModel and Serializable.
 */
package np.com.geniussystems.library.client_sdk_android.model.login

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import de.LoginModel

import java.io.Serializable

import np.com.geniussystems.library.client_sdk_android.UniqueAndroid

@Keep
data class HotelUserLoginModel(
    @SerializedName("room_no")
    var roomNumber: String? = "",
    @SerializedName("secret_code")
    var secretCode: String? = null,
    @SerializedName("device_unique_id")
    var deviceUniqueID: String = UniqueAndroid.getID(),
) : LoginModel, Serializable {

    /**
     * Two-argument form that delegates to the primary constructor, filling deviceUniqueID by
     * calling UniqueAndroid.getID() on each construction.
     */
    constructor(roomNumber: String? = "", secretCode: String? = null) : this(
        roomNumber,
        secretCode,
        UniqueAndroid.getID()
    )
}
