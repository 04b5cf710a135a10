/*
 * Streams a URL to OTAUpdate.updatePath on the IO dispatcher. It reports running bytes, completion
 * or an IOException message through the supplied callback.
 */
package np.com.geniussystems.lib.systemstats.otaupdate

import android.os.StrictMode
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadOTA(val otaDownloadProgress: OtaDownloadProgress) {

    suspend fun download(url: String) {
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        withContext(Dispatchers.IO) {
            // withContext waits for this child job, so download returns only after the copy
            // finishes or fails.
            launch {
                try {
                    val downloadUrl = URL(url)
                    val connection = downloadUrl.openConnection()
                    connection.connect()
                    downloadUrl.openStream().use { inputStream ->
                    FileOutputStream(OTAUpdate.updatePath).use { fos ->
                    val data = ByteArray(1024)
                    var total = 0L
                    while (true) {
                        val count = inputStream.read(data)
                        // read returns -1 at end of stream. A count of zero writes nothing and the
                        // loop continues.
                        if (count <= -1) break
                        fos.write(data, 0, count)
                        total += count
                        // Reports the running total rather than the chunk size: two full 1024-byte
                        // reads report 1024 and then 2048.
                        otaDownloadProgress.onProgress(total)
                    }
                    otaDownloadProgress.onComplete()
                    }
                    }
                } catch (e: IOException) {
                    // Only IOException, including a malformed URL, reaches the callback. Other
                    // exceptions propagate.
                    otaDownloadProgress.onError(e.localizedMessage ?: "")
                    e.printStackTrace()
                }
            }
        }
    }

}
