/*
 * Downloads an APK over HTTP into one fixed file in the cache directory and returns a stream over
 * that file. download first sends a HEAD request for the length, combines it with the
 * constructor's cached size through ApkSizeCache to get a progress total, then runs the GET and
 * passes status, final URL and selected headers to the tracker and analytics before saveToFile
 * copies the body. Redirects are counted through an OkHttp event listener into one shared
 * AtomicInteger. Progress goes both to the optional tracker and to the onProgress callback.
 */
package com.brimevo.appUpdate

import app.update.download.AnalyticsLogger
import app.update.download.DownloadTracker
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * cachedSize is passed to ApkSizeCache along with the HEAD length, and progressListener may be
 * null, so every tracker call is null-safe.
 */
class ApkDownloader(
    private val cacheDir: File,
    private val progressListener: DownloadTracker?,
    private val cachedSize: Long
) {
    /**
     * Shared by every call this client makes; reset before each request and read once the GET
     * returns.
     */
    private val redirectCount = AtomicInteger(0)
    /**
     * Each new call gets its own RedirectCounter, but all of them write into the same
     * redirectCount.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30L, TimeUnit.SECONDS)
        .readTimeout(30L, TimeUnit.SECONDS)
        .writeTimeout(30L, TimeUnit.SECONDS)
        .followRedirects(true)
        .eventListenerFactory { call ->
            RedirectCounter(redirectCount)
        }
        .build()

    /**
     * responseHeadersEnd fires for every response, including intermediate hops of a followed
     * redirect, so a 301 followed by a 200 leaves the count at 1.
     */
    private class RedirectCounter(private val redirectCount: AtomicInteger) : EventListener() {
        override fun responseHeadersEnd(call: Call, response: Response) {
            if (response.isRedirect) {
                redirectCount.incrementAndGet()
            }
        }
    }

    fun download(
        url: String?,
        onProgress: (Long, Long) -> Unit
    ): InputStream {
        redirectCount.set(0)
        progressListener?.setRedirectCount(0)
        // A null url throws here, before any network work.
        val headContentLength = fetchContentLength(url!!)
        val progressTotalBytes = ApkSizeCache.resolveSize(headContentLength, cachedSize)
        val usingEstimate = ApkSizeCache.isDefaultSize(progressTotalBytes, headContentLength, cachedSize)
        AnalyticsLogger.sendEvent(
            "download_size_resolved",
            mapOf(
                "headContentLength" to headContentLength,
                "cachedSize" to cachedSize,
                "progressTotalBytes" to progressTotalBytes,
                "usingEstimate" to usingEstimate
            )
        )
        // Reports 0 of the resolved total before the GET starts, so listeners have a total from
        // the first moment.
        progressListener?.setContentLength(progressTotalBytes)
        progressListener?.onBytesRead(0L)
        onProgress(0L, progressTotalBytes)

        val request = Request.Builder()
            .url(url)
            .build()

        // Reset again so that redirects followed by the HEAD request are not counted toward the
        // GET.
        redirectCount.set(0)
        val response = client.newCall(request).execute()
        progressListener?.setRedirectCount(redirectCount.get())
        val statusCode = response.code
        val finalUrl = response.request.url.toString()
        val headers = extractHeaders(response)

        val body = response.body
            ?: throw IOException("The request was successful but the body of the response was null.")
        val bodyContentLength = body.contentLength()
        val headerContentLength = headers["Content-Length"]?.toLongOrNull() ?: -1L
        // Takes the first positive length in the order HEAD, body, header; for example HEAD -1 and
        // body 5000 gives 5000, and all non-positive gives -1.
        val httpContentLength = listOf(
            headContentLength,
            bodyContentLength,
            headerContentLength
        ).firstOrNull { it > 0L } ?: -1L
        val httpContentLengthOrDefault = if (httpContentLength > 0) httpContentLength else progressTotalBytes
        progressListener?.onResponseHeaders(
            statusCode,
            headers,
            httpContentLengthOrDefault,
            finalUrl
        )
        AnalyticsLogger.sendEvent(
            "http_response",
            mapOf(
                "code" to statusCode,
                "url" to finalUrl,
                "headContentLength" to headContentLength,
                "bodyContentLength" to bodyContentLength,
                "httpContentLength" to httpContentLength,
                "progressTotalBytes" to progressTotalBytes
            )
        )
        // The tracker and analytics have already seen the status by this point; the response is
        // closed before throwing.
        if (!response.isSuccessful) {
            response.close()
            throw IOException("HTTP $statusCode for $finalUrl")
        }

        return saveToFile(
            body.byteStream(),
            httpContentLengthOrDefault,
            onProgress
        )
    }

    private fun saveToFile(
        inputStream: InputStream,
        contentLength: Long,
        onProgress: (Long, Long) -> Unit
    ): InputStream {
        // Fixed file name, so each download replaces the previous one.
        val cacheFile = File(cacheDir, "app-update.apk")
        if (cacheFile.exists()) cacheFile.delete()

        inputStream.use { stream ->
            FileOutputStream(cacheFile).use { output ->
                val bufferSize = 64 * 1024
                val buffer = ByteArray(bufferSize)
                var read: Int
                var downloaded = 0L
                var lastProgressTime = 0L

                while (stream.read(buffer).also { read = it } != -1) {
                    output.write(buffer, 0, read)
                    downloaded += read
                    progressListener?.onBytesRead(downloaded)

                    val now = System.currentTimeMillis()
                    // Reports at most once every 200 ms, plus always on the first chunk, where
                    // downloaded still equals read.
                    if (now - lastProgressTime >= 200L || downloaded == read.toLong()) {
                        // If the length is unknown or already exceeded, downloaded becomes the
                        // total; for example length 1000 with 1200 bytes read reports (1200,
                        // 1200).
                        val total = if (contentLength <= 0L || downloaded > contentLength) {
                            downloaded
                        } else {
                            contentLength
                        }
                        onProgress(downloaded, total)
                        lastProgressTime = now
                    }
                }
            }
        }

        // The streams are closed here, so the file length is the real size and replaces the
        // estimate in a final full report.
        val finalSize = cacheFile.length()
        progressListener?.setContentLength(finalSize)
        progressListener?.onBytesRead(finalSize)
        onProgress(finalSize, finalSize)
        AnalyticsLogger.sendEvent(
            "download_to_temp_complete",
            mapOf(
                "fileLength" to finalSize,
                "progressTotalBytes" to contentLength
            )
        )
        // The caller owns and must close this stream.
        return cacheFile.inputStream()
    }

    /**
     * Returns only those of the six listed headers that are present, keyed by the names as
     * written, which is why the "Content-Length" lookup in download works.
     */
    private fun extractHeaders(response: Response): Map<String, String> {
        val headerNames = listOf(
            "Content-Type",
            "Content-Encoding",
            "Content-Length",
            "Server",
            "Cache-Control",
            "ETag"
        )
        return headerNames
            .mapNotNull { name -> response.header(name)?.let { value -> name to value } }
            .toMap()
    }

    /**
     * Returns -1 on a non-success status, a missing, non-numeric or non-positive length, or an
     * IOException; only the IOException case is logged as a failure.
     */
    private fun fetchContentLength(url: String): Long {
        return try {
            val request = Request.Builder()
                .url(url)
                .head()
                .build()
            client.newCall(request).execute().use { response ->
                val headerLength = response.header("Content-Length")?.toLongOrNull() ?: -1L
                AnalyticsLogger.sendEvent(
                    "head_request",
                    mapOf(
                        "code" to response.code,
                        "contentLength" to headerLength
                    )
                )
                if (response.isSuccessful && headerLength > 0L) headerLength else -1L
            }
        } catch (e: IOException) {
            AnalyticsLogger.sendEvent(
                "head_request_failed",
                mapOf("message" to (e.message ?: "unknown"))
            )
            -1L
        }
    }
}
