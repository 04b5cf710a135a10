/*
 * onCreate reads the update details from the intent and finishes at once when they or their URL
 * are missing or blank. Otherwise it fills the version and status text. It then starts the
 * download on the IO dispatcher inside the activity's lifecycle scope. A listener turns the
 * download's callbacks into UI updates on the main thread.
 */
package np.com.geniussystems.lib.systemstats.otaupdate

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.com.geniussystems.lib.systemstats.model.UpdateDetails
import res.R

/**
 * Downloads the update given under "update_details" in the foreground, showing its progress, then
 * asks to install it.
 */
class OTAUpdateFragment : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ota_update)
        @Suppress("DEPRECATION")
        val updateDetail = intent.getSerializableExtra("update_details") as? UpdateDetails
        val url = updateDetail?.url
        if (updateDetail == null || url.isNullOrBlank()) {
            finish()
            return
        }
        val status = requireNotNull(findViewById<TextView>(R.id.ota_status))
        val progress = requireNotNull(findViewById<ProgressBar>(R.id.ota_progress))
        requireNotNull(findViewById<TextView>(R.id.ota_version)).text =
            getString(R.string.update_version, updateDetail.version ?: "")
        status.setText(R.string.update_downloading)

        val listener = object : OtaDownloadProgress {
            override fun onProgress(total: Long) {
                // Progress is shown only when the file size is known and positive, e.g. 30,000,000
                // of 120,000,000 bytes gives 30,000,000 × 100 / 120,000,000 = 25. Multiplying
                // first keeps the integer division from flooring to zero.
                val size = updateDetail.fileSize ?: return
                if (size > 0) lifecycleScope.launch(Dispatchers.Main) {
                    progress.progress = (total * 100 / size).toInt()
                }
            }

            override fun onComplete() {
                // lifecycleScope already runs on the main thread, so the status text and the
                // install prompt are shown there.
                lifecycleScope.launch {
                    status.setText(R.string.update_downloaded)
                    OTAUpdate.showInstallMessage(this@OTAUpdateFragment, updateDetail)
                }
            }

            override fun onError(message: String) {
                lifecycleScope.launch(Dispatchers.Main) {
                    status.text = getString(R.string.update_download_failed, message)
                }
            }
        }
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { DownloadOTA(listener).download(url) }
        }
    }
}
