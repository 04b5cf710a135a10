package np.com.geniussystems.trp.data.features.pellanor.data.models

/**
 * The TRP host's settings: whether tracking is on and how often queued events are sent, in seconds.
 */
data class PellaNor(
    val enabled: Boolean = true,
    val interval: Long = 60
)
