/*
 * Process-wide singleton that builds JSON payloads from an event name plus key-value data.
 * logProgress throttles progress to one report per new 10% bucket, and logSessionSummary flattens
 * a snapshot into such a payload. The throttle state is shared by every caller, so each new
 * download session must call resetProgress first.
 */
package app.update.download

import org.json.JSONObject

object AnalyticsLogger {

    /**
     * -1 so that the first report, whose bucket is at least 0, always passes.
     */
    private var lastReportedBucket: Int = -1

    fun logEvent(event: String, data: Map<String, Any?>) {
    }

    fun sendEvent(event: String, data: Map<String, Any?>) {
        // The name goes under key "event"; a data entry using that same key replaces it.
        val payload = JSONObject()
        payload.put("event", event)
        data.forEach { (k, v) -> payload.put(k, v) }
        payload.toString()

    }

    fun logProgress(percent: Int, bytes: Long, totalBytes: Long) {
        // Integer division truncates toward zero: 37 gives 30, and an unknown percent of -1 gives
        // 0, so unknown-size progress is reported once and then held back.
        val bucket = (percent / 10) * 10 // Round down to nearest 10%
        // A percent of 100 or more skips the bucket test, so every such call reports again.
        if (bucket > lastReportedBucket || percent >= 100) {
            lastReportedBucket = bucket
            sendEvent(
                "download_progress",
                mapOf(
                    "percent" to percent,
                    "bytesDownloaded" to bytes,
                    "totalBytes" to totalBytes
                ),
            )
        }
    }

    /**
     * Allow progress to be re-reported from scratch.
     */
    fun resetProgress() {
        lastReportedBucket = -1
    }

    fun logSessionSummary(snapshot: AppUpdateDownloadSnapshot) {
        val failureType = snapshot.failureType
        // Sends a subset of the snapshot fields; failureType goes as its name, or null when no
        // failure was recorded.
        sendEvent(
            "download_session_summary",
            mapOf(
                "apkVersion" to snapshot.apkVersion,
                "apkVersionCode" to snapshot.apkVersionCode,
                "contentLength" to snapshot.contentLength,
                "bytesDownloaded" to snapshot.bytesDownloaded,
                "percent" to snapshot.percent,
                "durationMs" to snapshot.durationMs,
                "averageSpeedBps" to snapshot.averageSpeedBps,
                "downloadUrl" to snapshot.downloadUrl,
                "finalUrl" to snapshot.finalUrl,
                "responseCode" to snapshot.responseCode,
                "redirectCount" to snapshot.redirectCount,
                "networkType" to snapshot.networkType,
                "deviceModel" to snapshot.deviceModel,
                "androidVersion" to snapshot.androidVersion,
                "failureType" to failureType?.name,
                "failureMessage" to snapshot.failureMessage
            )
        )
    }
}
