/*
 * Checks a stats server for an OTA update and walks the user through it with system dialogs.
 * checkOtaUpdate fetches UpdateDetails and, when a URL is present, starts prepareUpdate.
 * prepareUpdate either offers a download, in the background through DownloadOTA or in
 * OTAUpdateFragment, or, if the cached file already matches the expected size, goes straight to
 * showInstallMessage. All coroutines run in this object's scope on the main thread, and both the
 * size check and the install read the file at updatePath.
 */
package np.com.geniussystems.lib.systemstats.otaupdate

import api.StatsApi
import res.R
import utils.DeviceUtils
import android.content.Context
import android.content.Intent
import android.os.RecoverySystem
import android.os.StrictMode
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import np.com.geniussystems.lib.systemstats.model.UpdateDetails
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

object OTAUpdate : CoroutineScope {

    /**
     * Read by prepareUpdate's size check and by the verify and install calls.
     */
    var updatePath= "/cache/update.zip"
        private set

    private suspend fun prepareUpdate(context: Context, updateDetail: UpdateDetails) {
        // Lifts StrictMode limits so the file checks below can run on the main thread, where this
        // scope launches.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        val file = File(updatePath)
        // A missing file counts as length 0. For example, fileSize 1048576 with a 1048576-byte
        // cache skips the prompt, while a null fileSize always prompts.
        val length = if (file.exists()) file.length() else 0L
        // Ask to download unless a file of the expected size is already cached
        if (updateDetail.fileSize == null || updateDetail.fileSize != length) {
            val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.AlertDialogCustom))
            builder.setMessage(context.getString(R.string.update_available))
                .setTitle(context.getString(R.string.update_found)).setCancelable(true)
                .setNeutralButton("Download in background") { _, _ ->
                    Toast.makeText(context, "OTA downloading started..", Toast.LENGTH_LONG).show()
                    downloadOta(context, updateDetail)
                }
                .setPositiveButton("Download") { _, _ ->
                    val intent = Intent(context, OTAUpdateFragment::class.java)
                    intent.putExtra("update_details", updateDetail)
                    // The dialog runs on the service's context, which has no task of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
                .setNegativeButton("No") { dialog, _ -> dialog.cancel() }
            val prompt = builder.create()
            // Uses a system window type so the dialog can show from a context that is not an
            // activity.
            prompt.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG)
            prompt.show()
        } else {
            showInstallMessage(context, updateDetail)
        }

    }

    private fun downloadOta(context: Context, updateDetails: UpdateDetails) {
        // Runs in this object's main-thread scope and does not wait for the download to finish.
        launch {
            val listener = object : OtaDownloadProgress {
                override fun onComplete() {
                    // showInstallMessage suspends, so the plain callback starts a new coroutine to
                    // call it.
                    launch { showInstallMessage(context, updateDetails) }
                }
            }
            // url is non-null here because checkOtaUpdate only starts prepareUpdate after checking
            // that url is not blank.
            DownloadOTA(listener).download(updateDetails.url!!)
        }
    }

    /**
     * Non-200 responses and empty bodies are ignored. Any exception, including a network failure,
     * is printed and swallowed.
     */
    suspend fun checkOtaUpdate(context: Context, apiKey: String, serial: String, appId: String) {
        val deviceInfo = DeviceUtils.getDeviceInfo()
        val statsApi = StatsApi(apiKey, appId, serial)
        try {
            val response = statsApi.checkUpdate(serial, deviceInfo)
            val updateDetail = response.body()
            if (response.code() == 200 && updateDetail != null) {
                if (updateDetail.url.isNullOrBlank().not()) {
                    // Launches rather than calls, so this function returns without waiting for the
                    // dialog.
                    launch{prepareUpdate(context, updateDetail)}

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun showInstallMessage(context: Context, updateDetail: UpdateDetails) {
        // Builds and shows the dialog on the main thread whatever thread the caller is on.
        withContext(Dispatchers.Main) {

            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
            var message = ""
            // Each field is shown only when non-null and non-empty. For example, version "2.1"
            // with a null description gives "Version: 2.1 \n\nDo you want to install now?".
            if (updateDetail.version != null && updateDetail.version?.isEmpty()!!.not()) {
                message += "Version: " + updateDetail.version + " \n"
            }
            if (updateDetail.description != null && updateDetail.description?.isEmpty()!!.not()) {
                message += "Change log: " + updateDetail.description + " \n"
            }
            message += "\nDo you want to install now?"

            val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.AlertDialogCustom))
            builder.setMessage(message)
                .setTitle("Your update is ready for install!")
                .setCancelable(false)
                .setPositiveButton("No") { dialog, _ -> dialog.cancel() }
                .setNegativeButton("Yes") { dialog, _ ->
                    dialog.cancel()
                    // Any exception from either call, such as a failed signature check or an
                    // unreadable file, skips the install and shows the toast.
                    try {
                        // Install only once verification has completed without error
                        RecoverySystem.verifyPackage(File(updatePath), null, null)
                        RecoverySystem.installPackage(context, File(updatePath))
                    } catch (e: Exception) {
                        Toast.makeText(context, "Could not complete installation, Verification failed", Toast.LENGTH_LONG).show()
                    }
                }

            val prompt = builder.create()
            prompt.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG)
            prompt.show()
        }

    }


    /**
     * Every launch in this object dispatches to the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main
}
