/*
 * Reads and writes small settings in two private SharedPreferences files: nettv for server and
 * auth values, and login_pref for the viewed flag. It also checks whether Google Play services can
 * be used. That check first looks for the services package, then asks GoogleApiAvailability, and
 * then requires a non-blank saved value from AppConfig. One shared progress dialog is held and
 * replaced on each showProgressDialog call.
 */
package app.prefs

import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import common.Layouts
import config.AppConfig
import com.google.android.gms.common.GoogleApiAvailability

/** Helper for preferences operations */
object PrefsHelper {
    private var progressDialog: ProgressDialog? = null


    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }


    fun getResourceAuthBaseUrl(context: Context): String {
        val prefs = context.getSharedPreferences("nettv", 0)
        // A missing key yields the empty default, so the non-null assertion holds when nothing was
        // saved.
        return prefs.getString("RESOURCE_AUTH_BASE_URL", "")!!
    }

    fun getAuthModes(context: Context): String {
        val prefs = context.getSharedPreferences("nettv", 0)
        return prefs.getString("auth_modes", "")!!
    }


    fun isPrefsViewed(context: Context): Boolean {
        val prefs = context.getSharedPreferences("login_pref", 0)
        return prefs.getBoolean("is_prefs_viewed", false)
    }

    fun hasSavedValue(): Boolean {
        return !AppConfig.savedValue().isBlank()
    }

    fun canUseGooglePlay(context: Context): Boolean {
        if (!isGooglePlayServicesAvailable(context)) {
            return false
        }
        return hasSavedValue()
    }


    fun isGooglePlayServicesAvailable(context: Context): Boolean {
        // The package check runs first, so GoogleApiAvailability is asked only when the services
        // package is installed. Any exception from that call also yields false.
        if (!isPackageInstalled(context, "com.google.android.gms")) {
            return false
        }

        return try {
            val googleAPI = GoogleApiAvailability.getInstance()
            val result = googleAPI.isGooglePlayServicesAvailable(context)
            // 0 means the services are available
            result == 0
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Checks that Google Play services are available and a saved value exists.
     */
    fun canUsePlayFeatures(context: Context): Boolean {
        return isGooglePlayServicesAvailable(context) && hasSavedValue()
    }


    fun setPrefsViewed(context: Context, viewed: Boolean) {
        val prefs = context.getSharedPreferences("login_pref", 0)
        val editor = prefs.edit()
        editor.putBoolean("is_prefs_viewed", viewed)
        // commit writes synchronously, unlike apply in saveSetting, so the flag is stored by the
        // time this returns.
        editor.commit()
    }


    fun saveSetting(context: Context, key: String, value: String?) {
        val prefs = context.getSharedPreferences("nettv", 0)
        val editor = prefs.edit()
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * An exception from show is caught, and the window and content setup below still runs.
     */
    fun showProgressDialog(context: Context?): ProgressDialog? {
        progressDialog = ProgressDialog(context)
        try {
            progressDialog!!.show()
        } catch (e: Exception) {
        }
        if (progressDialog != null && progressDialog!!.window != null) {
            // ColorDrawable(0) gives the window a transparent background, so only the
            // progress_dialog layout shows.
            progressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        }
        progressDialog?.setContentView(Layouts.progress_dialog)
        // Neither back nor an outside touch closes the dialog, so the caller must dismiss the
        // returned instance.
        progressDialog?.setCancelable(false)
        progressDialog?.setCanceledOnTouchOutside(false)
        return progressDialog
    }


}
