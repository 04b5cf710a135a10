/*
 * Records one app-update download session for diagnostics. The caller reports start, response
 * headers, cumulative byte counts and then completion or failure, and the tracker keeps timing,
 * size, speed and failure state in its fields. Lifecycle and progress events go to
 * AnalyticsLogger, and a failure also sends a full snapshot summary. Network callbacks registered
 * by startNetworkMonitoring append to an event list whose last entry goes into each snapshot.
 */
package app.update.download

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import java.net.SocketTimeoutException
import javax.net.ssl.SSLException
import kotlin.math.max
import np.com.androidtv.appUpdate.diagnostics.DownloadFailureType
import np.com.geniussystems.library.client_sdk_android.model.AppUpdateConfig
import np.com.geniussystems.library.client_sdk_android.utils.NetworkUtils

/**
 * Observability helper for download sessions.
 *
 * Tracks:
 * - Download lifecycle states
 * - Progress and speed metrics
 * - Network transitions
 * - Failure types
 * - Analytics events
 */
class DownloadTracker {

    private val context: Context
    private val appUpdateConfig: AppUpdateConfig


    /**
     * Written from ConnectivityManager callbacks and read by buildSnapshot; the copy-on-write list
     * lets those adds happen while a snapshot reads the last entry.
     */
    private val networkEvents = java.util.concurrent.CopyOnWriteArrayList<NetworkEvent>()

    private var downloadUrl: String? = null
    private var finalUrl: String? = null
    private var responseCode: Int? = null
    private var redirectCount: Int = 0
    private var contentLengthHeader: String? = null
    private var importantHeaders: Map<String, String> = mapOf()
    /**
     * -1 means the total size is unknown, which makes progress -1 and remaining bytes -1.
     */
    private var contentLength: Long = -1
    private var bytesDownloaded: Long = 0
    /**
     * 0 means onDownloadStarted has not run, and elapsedMs then returns 0.
     */
    private var startTimeMs: Long = 0
    /**
     * Null while running, so elapsed time keeps growing until completion or failure sets it.
     */
    private var endTimeMs: Long? = null
    private var failureType: DownloadFailureType? = null
    private var failureMessage: String? = null
    private var retryAttempts: Int = 0
    private var lastSampleTimeMs: Long = 0
    private var lastSampleBytes: Long = 0
    private var currentSpeedBps: Long = 0

    private var connectivityManager: android.net.ConnectivityManager? = null
    private var networkCallback: android.net.ConnectivityManager.NetworkCallback? = null




    private fun addNetworkEvent(event: String) {
        val ne = NetworkEvent(System.currentTimeMillis(), event)
        networkEvents.add(ne)
        AnalyticsLogger.logEvent("network_event", mapOf("event" to event, "timestampMs" to ne.timestampMs))
    }

    /**
     * Whole-session average: 5,000,000 bytes over 2,500 ms gives 5,000,000 × 1000 / 2,500 =
     * 2,000,000 B/s. Zero elapsed time or zero bytes returns 0 instead of dividing.
     */
    private fun computeAverageSpeed(): Long {
        val elapsed = elapsedMs()
        if (elapsed <= 0) return 0
        val bytes = bytesDownloaded
        if (bytes <= 0) return 0
        return (bytes * 1000) / elapsed
    }

    /**
     * Returns -1 for an unknown total. Otherwise 3,000 of 12,000 bytes gives 25, and a count
     * beyond the total is capped at 100.
     */
    private fun computeProgressPercent(): Int {
        if (contentLength <= 0) return -1
        val pct = (bytesDownloaded * 100 / contentLength).toInt()
        return pct.coerceIn(0, 100)
    }

    /**
     * SocketTimeoutException and SSLException are IOException subclasses, so they must be matched
     * before the IOException branch. Other IOExceptions are classified by keywords in the
     * lowercased message, checked in order: "Read timeout on connection" gives Timeout rather than
     * NetworkLost, "Connection reset" gives NetworkLost, and a null message gives Unknown.
     */
    private fun classifyFailure(e: Throwable): DownloadFailureType = when (e) {
        is SocketTimeoutException -> DownloadFailureType.Timeout
        is SSLException -> DownloadFailureType.Ssl
        is java.util.concurrent.CancellationException -> DownloadFailureType.Cancelled
        is java.io.IOException -> {
            val msg = (e.message ?: "").lowercase()
            when {
                "timeout" in msg -> DownloadFailureType.Timeout
                "ssl" in msg || "certificate" in msg -> DownloadFailureType.Ssl
                "cancel" in msg -> DownloadFailureType.Cancelled
                "network" in msg || "connection" in msg -> DownloadFailureType.NetworkLost
                else -> DownloadFailureType.Unknown
            }
        }
        else -> DownloadFailureType.Unknown
    }

    private fun elapsedMs(): Long {
        val end = endTimeMs ?: System.currentTimeMillis()
        return if (startTimeMs > 0) end - startTimeMs else 0
    }
    /**
     * Returns the active network's capability summary, "none" with no active network, or "unknown"
     * when its capabilities are unavailable; buildSnapshot stores this as capabilitiesSummary.
     */
    private fun currentNetworkType(): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val net = cm.activeNetwork ?: return "none"
        val caps = cm.getNetworkCapabilities(net) ?: return "unknown"
        return summarizeCapabilities(caps)
    }

    /**
     * Available blocks times block size on the volume holding filesDir; any exception yields -1.
     */
    private fun availableStorageBytes(): Long {
        return try {
            val stat = android.os.StatFs(context.filesDir.path)
            stat.availableBlocksLong * stat.blockSizeLong
        } catch (_: Exception) {
            -1
        }
    }

    private fun networkTypeName(): String {
        return when (NetworkUtils.getNetworkType(context)) {
            ConnectivityManager.TYPE_WIFI -> "WiFi"
            ConnectivityManager.TYPE_MOBILE -> "Mobile"
            3, ConnectivityManager.TYPE_ETHERNET -> "Ethernet"
            else -> "Unknown"
        }
    }

    /**
     * Flags in fixed order, for example "internet, validated, wifi"; a network with none of them
     * gives an empty string.
     */
    private fun summarizeCapabilities(caps: NetworkCapabilities): String {
        val parts = mutableListOf<String>()
        if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) parts.add("internet")
        if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) parts.add("validated")
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) parts.add("wifi")
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) parts.add("ethernet")
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) parts.add("cellular")
        return parts.joinToString(", ")
    }


    constructor(context: Context, appUpdateConfig: AppUpdateConfig) {
        this.context = context
        this.appUpdateConfig = appUpdateConfig
        downloadUrl = appUpdateConfig.file
    }

    fun onDownloadComplete() {
        endTimeMs = System.currentTimeMillis()
        // Ensure final progress is at 100% — the total may have been unknown (-1)
        if (contentLength <= 0 && bytesDownloaded > 0) {
            // With an unknown total, the bytes read become the total: a length of -1 with 4,200
            // bytes read gives 4,200.
            contentLength = bytesDownloaded
        }
        // Forces the count up to the total, so 9,000 of 10,000 becomes 10,000 and percent reads
        // 100. When both values are zero nothing changes and percent stays -1.
        if (contentLength > 0) {
            bytesDownloaded = contentLength
        }
        AnalyticsLogger.sendEvent(
            "download_complete",
            mapOf(
                "bytesDownloaded" to bytesDownloaded,
                "durationMs" to elapsedMs(),
                "averageSpeedBps" to computeAverageSpeed(),
            ),

        )
    }


    /**
     * Must run before onBytesRead, since it anchors elapsed time and the first speed sample. It
     * also resets AnalyticsLogger's shared bucket so this session's early progress is reported.
     */
    fun onDownloadStarted() {
        startTimeMs = System.currentTimeMillis()
        lastSampleTimeMs = startTimeMs
        lastSampleBytes = 0
        AnalyticsLogger.resetProgress()
        AnalyticsLogger.sendEvent(
            "download_started",
            mapOf(
                "url" to downloadUrl,
                "apkVersion" to appUpdateConfig.appVersion,
                "apkVersionCode" to appUpdateConfig.appVCode
            )
        )
    }


    /**
     * endTimeMs and the failure fields are set before buildSnapshot, so the summary carries the
     * fixed duration and this error's type, replacing any HttpError set by onResponseHeaders.
     */
    fun onDownloadFailed(error: Throwable) {
        endTimeMs = System.currentTimeMillis()
        failureMessage = error.message ?: error.javaClass.simpleName
        failureType = classifyFailure(error)
        val snapshot = buildSnapshot()
        AnalyticsLogger.sendEvent(
            "download_failed",
            mapOf(
                "failureType" to failureType?.name,
                "failureMessage" to failureMessage,
                "bytesDownloaded" to bytesDownloaded,
                "durationMs" to elapsedMs()
            ),

        )
        AnalyticsLogger.logSessionSummary(snapshot)
    }


    /**
     * The explicit length wins when it is non-negative; otherwise the Content-Length header is
     * parsed. A length of -1 with header "5242880" gives 5,242,880, and a missing or non-numeric
     * header gives -1.
     */
    fun onResponseHeaders(
        code: Int,
        headers: Map<String, String>,
        length: Long,
        finalUrl: String?
    ) {
        responseCode = code
        importantHeaders = headers
        contentLengthHeader = headers["Content-Length"]
        val cl = if (length >= 0) length else contentLengthHeader?.toLongOrNull() ?: -1
        contentLength = cl
        this.finalUrl = finalUrl
        // A non-2xx code only records HttpError and a message; nothing is stopped here.
        if (code !in 200..299) {
            failureType = DownloadFailureType.HttpError
            failureMessage = "HTTP $code"
        }
    }


    fun getContentLength(): Long {
        return contentLength
    }


    fun setContentLength(length: Long) {
        contentLength = length
    }


    fun setRedirectCount(count: Int) {
        redirectCount = count
    }


    /**
     * Pair each call with stopNetworkMonitoring before calling this again, since stop unregisters
     * only the callback currently held.
     */
    fun startNetworkMonitoring() {
        connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                addNetworkEvent("available")
            }

            override fun onLost(network: Network) {
                addNetworkEvent("lost")
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                val summary = summarizeCapabilities(networkCapabilities)
                addNetworkEvent("capabilities_changed: $summary")
            }

        }
        connectivityManager?.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            networkCallback!!
        )
        addNetworkEvent("monitoring_started: ${networkTypeName()}")
    }


    /**
     * Once the callback is cleared, further calls do nothing. An unregister exception is ignored,
     * and both references are dropped either way.
     */
    fun stopNetworkMonitoring() {
        val cb = networkCallback
        if (cb != null) {
            try {
                connectivityManager?.unregisterNetworkCallback(cb)
            } catch (_: Exception) {
            }
        }
        networkCallback = null
        connectivityManager = null
    }


    /**
     * Also queries live network, storage and build state on each call, so two snapshots can differ
     * even when no bytes arrived between them.
     */
    fun buildSnapshot(): AppUpdateDownloadSnapshot {
        val percent = computeProgressPercent()
        val avgSpeed = computeAverageSpeed()
        // -1 when the total is unknown; clamped at 0 if more bytes than expected were read.
        val remaining = if (contentLength > 0) max(0L, contentLength - bytesDownloaded) else -1L
        // Uses the latest sampled speed: 3,000,000 bytes left at 500,000 B/s gives 6,000 ms. Null
        // before the first sample or when nothing is left.
        val eta: Long? =
            if (currentSpeedBps > 0 && remaining > 0) (remaining * 1000) / currentSpeedBps else null
        val lastEvent = networkEvents.lastOrNull()?.event
        return AppUpdateDownloadSnapshot(
            apkVersion = appUpdateConfig.appVersion,
            apkVersionCode = appUpdateConfig.appVCode,
            contentLength = contentLength,
            bytesDownloaded = bytesDownloaded,
            percent = percent,
            startTimeMs = startTimeMs,
            endTimeMs = endTimeMs,
            durationMs = elapsedMs(),
            averageSpeedBps = avgSpeed,
            currentSpeedBps = currentSpeedBps,
            remainingBytes = remaining,
            estimatedTimeRemainingMs = eta,
            downloadUrl = downloadUrl,
            finalUrl = finalUrl,
            responseCode = responseCode,
            redirectCount = redirectCount,
            contentLengthHeader = contentLengthHeader,
            importantHeaders = importantHeaders,
            networkType = networkTypeName(),
            isConnected = NetworkUtils.isNetworkConnected(context),
            capabilitiesSummary = currentNetworkType(),
            lastConnectivityEvent = lastEvent,
            deviceModel = Build.MODEL ?: "unknown",
            androidVersion = Build.VERSION.RELEASE ?: "unknown",
            freeStorageBytes = availableStorageBytes(),
            cpuArchitecture = Build.SUPPORTED_ABIS?.joinToString(",") ?: "unknown",
            failureType = failureType,
            failureMessage = failureMessage,
            retryAttempts = retryAttempts
        )
    }


    /**
     * bytesRead is the cumulative total, since it replaces bytesDownloaded rather than adding to
     * it.
     */
    fun onBytesRead(bytesRead: Long) {
        bytesDownloaded = bytesRead
        val now = System.currentTimeMillis()
        val elapsed = now - lastSampleTimeMs

        // Speed is resampled at most every 500 ms. From 200,000 bytes at t=1,000 to 500,000 at
        // t=1,600 gives 300,000 × 1000 / 600 = 500,000 B/s; between samples the previous speed is
        // kept.
        if (elapsed >= 500) {
            val deltaBytes = bytesDownloaded - lastSampleBytes
            currentSpeedBps = if (elapsed > 0) (deltaBytes * 1000) / elapsed else 0
            lastSampleTimeMs = now
            lastSampleBytes = bytesDownloaded
        }

        // Called on every read; AnalyticsLogger passes it on only for a new 10% bucket or at 100%.
        val pct = computeProgressPercent()
        AnalyticsLogger.logProgress(pct, bytesDownloaded, contentLength)
    }
}
