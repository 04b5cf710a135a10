package app.update.download

/**
 * One connectivity change seen while a download runs: when, and what happened.
 */
data class NetworkEvent(
    val timestampMs: Long,
    val event: String
)
