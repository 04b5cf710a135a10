/*
 * Holds the install screen's state as a StateFlow that starts at Idle. Each call replaces the
 * whole value, moving it between Idle, Progress, Success and Error. Progress states carry the app
 * name most recently set by setAppName.
 */
package com.brimevo.appUpdate

import androidx.lifecycle.ViewModel
import app.update.download.AnalyticsLogger
import app.update.download.AppUpdateDownloadSnapshot as DownloadSnapshot
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import np.com.geniussystems.library.client_sdk_android.model.AppUpdateConfig
import ui.InstallUiState

/**
 * Exposes install progress state to the UI.
 */
class AppInstallViewModel : ViewModel() {

    private val stateFlow = MutableStateFlow<InstallUiState>(
        InstallUiState.Idle
    )

    val state: StateFlow<InstallUiState> = stateFlow.asStateFlow()
    /**
     * Used in every progress state until setAppName replaces it.
     */
    private var appName: String = "NETTV"

    fun onConfigLoaded(config: AppUpdateConfig) {
        // Intentionally empty.
    }

    /** Publishes the final state for [snapshot]. */
    fun onSnapshotReady(snapshot: DownloadSnapshot) {
        stateFlow.value = InstallUiState.Success(
            downloadedBytes = snapshot.bytesDownloaded,
            totalBytes = snapshot.contentLength
        )
        // Log the final download summary.
        AnalyticsLogger.logSessionSummary(snapshot)
    }

    /**
     * Publishes an [InstallUiState.Progress] built from [snapshot];
     * the percentage is -1 when the total size is unknown.
     */
    fun onProgressSnapshot(snapshot: DownloadSnapshot) {
        // Multiplying before dividing keeps integer precision: 5_000_000 of 20_000_000 bytes gives
        // 500_000_000 / 20_000_000 = 25, and coerceIn caps an overrun at 100.
        val pct = if (snapshot.contentLength > 0)
            ((snapshot.bytesDownloaded * 100L) / snapshot.contentLength).toInt().coerceIn(0, 100)
        else -1
        stateFlow.value = InstallUiState.Progress(
            percent = pct,
            appName = appName,
            downloadedBytes = snapshot.bytesDownloaded,
            totalBytes = snapshot.contentLength
        )
    }

    fun setAppName(name: String) {
        appName = name
        // Shows 0% with a total of -1, the same value that onProgressSnapshot treats as an unknown
        // size.
        stateFlow.value = InstallUiState.Progress(
            percent = 0,
            appName = name,
            downloadedBytes = 0L,
            totalBytes = -1L
        )
    }

    fun showError(message: String) {
        stateFlow.value = InstallUiState.Error(message)
    }

    fun reset() {
        stateFlow.value = InstallUiState.Idle
    }
}
