package np.com.androidtv.appUpdate.diagnostics

/**
 * Why an app-update download failed, as DownloadTracker classifies the error.
 */
enum class DownloadFailureType {
    Timeout,
    Ssl,
    Cancelled,
    NetworkLost,
    HttpError,
    Unknown
}
