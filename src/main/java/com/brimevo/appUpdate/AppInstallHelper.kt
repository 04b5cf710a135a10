/*
 * Downloads an app update's APK off the main thread and reports each stage to a required
 * DownloadListener and an optional DownloadTracker. A missing package name fails at once.
 * Otherwise it reports the start with a display label, runs the download on the IO dispatcher and
 * turns byte counts into percents. It then hands the stream to onSuccess and stores the tracker's
 * content length per package, which becomes the cached size for the next download.
 */
package com.brimevo.appUpdate

import android.content.Context
import app.update.download.DownloadTracker
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import np.com.geniussystems.library.client_sdk_android.model.AppUpdateConfig

class AppInstallHelper(
    private val cacheDir: File,
    private val context: Context,
    private val listener: DownloadListener,
    private val callback: DownloadTracker?,
) {
    suspend fun download(
        config: AppUpdateConfig
    ) {

        // Listener and tracker calls in this block run on a Default dispatcher thread, so
        // implementations that touch views need to switch threads.
        withContext(Dispatchers.Default) {

            // With no package name, an error is reported with an empty package name and nothing is
            // downloaded.
            val packageName = config.packageName ?: run {
                val error = IOException("App not found.")
                callback?.onDownloadFailed(error)
                listener.onError(error, "")
                return@withContext
            }

            callback?.onDownloadStarted()
            listener.onStart(
                runCatching {
                    context.packageManager.getApplicationLabel(
                        context.packageManager.getApplicationInfo(packageName, 0)
                    ).toString()
                }.getOrDefault(packageName)
            )

            val cachedSize = ApkSizeCache.getSize(context, packageName)

            val downloader = ApkDownloader(
                cacheDir = cacheDir,
                progressListener = callback,
                cachedSize = cachedSize
            )

            try {

                val stream = withContext(Dispatchers.IO) {
                    downloader.download(config.file) { downloaded, total ->
                        reportProgress(downloaded, total)
                    }
                }

                // onSuccess may throw IOException, which is caught below; the failure is then
                // reported like a failed download and no size is saved.
                listener.onSuccess(stream, packageName)

                ApkSizeCache.saveSize(
                    context,
                    packageName,
                    callback?.getContentLength() ?: -1L
                )

            } catch (error: IOException) {
                callback?.onDownloadFailed(error)
                listener.onError(error, packageName)
            }
        }
    }

    private fun reportProgress(
        downloaded: Long,
        total: Long
    ) {
        // -1 when the total size is unknown
        val percent =
            if (total > 0) {
                ((downloaded * 100) / total)
                    .toInt()
                    .coerceIn(0, 100)
            } else {
                -1
            }
        listener.onProgress(downloaded, total, percent)
    }

    /**
     * Receives onStart, any number of onProgress calls, then onSuccess; onError follows an
     * IOException from the download or from onSuccess itself.
     */
    interface DownloadListener {

        fun onStart(appName: String)

        fun onProgress(downloaded: Long, total: Long, percent: Int)

        @Throws(IOException::class)
        fun onSuccess(inputStream: InputStream, packageName: String)

        fun onError(error: IOException, packageName: String)
    }
}
