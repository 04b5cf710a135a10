package np.com.geniussystems.library.client_sdk_android.utils

import android.app.Activity
import android.app.ProgressDialog

import org.json.JSONObject

/**
 * Shared screen helpers of the client.
 */
object CommonUtils {
    /**
     * Shows a non-cancelable spinner dialog over the activity and returns it for dismissal.
     */
    @Suppress("DEPRECATION")
    fun showLoadingDialog(activity: Activity): ProgressDialog {
        val dialog = ProgressDialog(activity)
        dialog.setMessage("Loading…")
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    /** The subscriber the access token was issued to, which the token refresh names. */
    fun getTokenId(token: String?): Int = TokenUtils.getSubscriberId(token)

    /** The access token's claims. */
    fun decodeToken(token: String?): JSONObject = TokenUtils.claims(token)
}
