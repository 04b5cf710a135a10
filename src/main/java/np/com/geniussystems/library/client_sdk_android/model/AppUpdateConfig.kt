package np.com.geniussystems.library.client_sdk_android.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The newest build offered for this app: its version name and code, the APK's address and the
 * package it installs.
 */
@Keep
data class AppUpdateConfig(
    @SerializedName("app_version")
    var appVersion: String? = null,
    @SerializedName("app_v_code")
    var appVCode: Int = 0,
    @SerializedName("file")
    var file: String? = null,
    @SerializedName("package_name")
    var packageName: String? = null
) : Serializable
