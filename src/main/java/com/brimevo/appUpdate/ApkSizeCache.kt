package com.brimevo.appUpdate

import android.content.Context
import app.update.download.AnalyticsLogger

/**
 * SharedPreferences-backed cache that remembers the APK download size
 * (in bytes) per package name.
 */
object ApkSizeCache {
    /**
     * Every package shares one preferences file, with keys kept apart by this prefix.
     */
    private fun cacheKey(packageName: String) = "apk_size_$packageName"

    /** Persist [sizeBytes] for [packageName]. No-ops if either is invalid. */
    fun saveSize(context: Context, packageName: String?, sizeBytes: Long) {
        // Skipping blank names and non-positive sizes means a stored size is always positive, and
        // -1 only means absent.
        if (packageName.isNullOrBlank() || sizeBytes <= 0L) return
        context.getSharedPreferences("apk_download_size_cache", Context.MODE_PRIVATE)
            .edit()
            .putLong(cacheKey(packageName), sizeBytes)
            .apply()

        // The event is sent only for sizes that passed the check; apply() writes in the
        // background.
        AnalyticsLogger.sendEvent(
            "apk_size_cached",
            mapOf("packageName" to packageName, "sizeBytes" to sizeBytes)
        )
    }

    /** Returns cached size or -1 if not yet recorded. */
    fun getSize(context: Context, packageName: String?): Long {
        if (packageName.isNullOrBlank()) return -1L
        return context.getSharedPreferences("apk_download_size_cache", Context.MODE_PRIVATE)
            .getLong(cacheKey(packageName), -1L)
    }


    /**
     * Resolves the best size to use for a download snapshot:
     *   1. [remoteSize] when positive
     *   2. [cachedSize] when positive
     *   3. the 25 MB default
     */
    fun resolveSize(remoteSize: Long, cachedSize: Long): Long = when {
        remoteSize > 0L -> remoteSize
        // A zero or negative remote size falls through to the cache, then to the default.
        cachedSize > 0L -> cachedSize
        else -> 25L * 1024L * 1024L
    }

    /**
     * Returns true when [sizeBytes] is exactly the 25 MB default while neither
     * [remoteSize] nor [cachedSize] is known, i.e. it is not a real measurement.
     *
     * Conditions (ALL must be true to consider it a default):
     *   - remoteSize ≤ 0
     *   - cachedSize ≤ 0
     *   - sizeBytes == 25 * 1024 * 1024
     */
    fun isDefaultSize(
        sizeBytes: Long,
        remoteSize: Long,
        cachedSize: Long
    ): Boolean {
        // 25 × 1024 × 1024 = 26_214_400 bytes. This must match the fallback in resolveSize.
        val defaultBytes = 25L * 1024L * 1024L
        return remoteSize <= 0L && cachedSize <= 0L && sizeBytes == defaultBytes
    }
}
