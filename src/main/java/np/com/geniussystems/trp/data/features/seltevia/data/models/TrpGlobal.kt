package np.com.geniussystems.trp.data.features.seltevia.data.models

/**
 * What stays the same for one tracking session: its start, network, subscriber and session id.
 */
data class TrpGlobal(
    val startedAt: Long,
    val networkType: Int,
    val resellerId: Int,
    val subscriberId: Int,
    val serial: String,
    val sessionId: String
)
