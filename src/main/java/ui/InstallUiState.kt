package ui

/**
 * What the app-install screen shows: waiting, downloading (percent of the total, -1 when unknown),
 * downloaded and being installed, or an error.
 */
sealed class InstallUiState {
    object Idle : InstallUiState()

    data class Progress(
        val percent: Int,
        val appName: String,
        val downloadedBytes: Long,
        val totalBytes: Long
    ) : InstallUiState()

    data class Success(
        val downloadedBytes: Long,
        val totalBytes: Long
    ) : InstallUiState()

    data class Error(val message: String) : InstallUiState()
}
