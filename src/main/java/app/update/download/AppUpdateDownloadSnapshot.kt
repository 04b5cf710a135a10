/*
 * Immutable record of one download session as built by DownloadTracker.buildSnapshot: sizes,
 * timing, speeds, HTTP details, connectivity, device facts and any failure. contentLength,
 * remainingBytes and percent are -1 when the total is unknown, and freeStorageBytes is -1 when
 * storage could not be read.
 */
package app.update.download

import np.com.androidtv.appUpdate.diagnostics.DownloadFailureType

data class AppUpdateDownloadSnapshot(
    val apkVersion: String?,
    val apkVersionCode: Int,
    val contentLength: Long,
    val bytesDownloaded: Long,
    val percent: Int,
    val startTimeMs: Long,
    val endTimeMs: Long?,
    val durationMs: Long,
    val averageSpeedBps: Long,
    val currentSpeedBps: Long,
    val remainingBytes: Long,
    val estimatedTimeRemainingMs: Long?,
    val downloadUrl: String?,
    val finalUrl: String?,
    val responseCode: Int?,
    val redirectCount: Int,
    val contentLengthHeader: String?,
    val importantHeaders: Map<String, String>,
    val networkType: String,
    val isConnected: Boolean,
    val capabilitiesSummary: String,
    val lastConnectivityEvent: String?,
    val deviceModel: String,
    val androidVersion: String,
    val freeStorageBytes: Long,
    val cpuArchitecture: String,
    val failureType: DownloadFailureType?,
    val failureMessage: String?,
    val retryAttempts: Int
)
