package np.com.geniussystems.library.client_sdk_android.utils

import android.app.Activity
import android.app.ProgressDialog
import android.os.Build

/** The home's reading of the stored access token, and its loading dialog. */
object AppUtils {
    fun getResellerId(token: String?): Int = TokenUtils.getResellerId(token)

    fun getUserName(token: String?): String = TokenUtils.getUsername(token)

    fun getSubscriberId(token: String?): String = TokenUtils.getSubscriberId(token).toString()

    fun getSerial(token: String?): String = TokenUtils.getSerial(token)

    /** The Android release this box runs, e.g. "14". */
    fun getDeviceVersion(): String = Build.VERSION.RELEASE ?: ""

    fun showProgressDialog(activity: Activity): ProgressDialog = CommonUtils.showLoadingDialog(activity)
}
