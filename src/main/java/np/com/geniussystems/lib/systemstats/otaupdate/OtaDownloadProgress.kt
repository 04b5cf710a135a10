package np.com.geniussystems.lib.systemstats.otaupdate

/**
 * Progress of an OTA download: bytes written so far, then either complete or the error's message.
 */
interface OtaDownloadProgress {
    fun onProgress(total: Long) {}

    fun onComplete()

    fun onError(message: String) {}
}
