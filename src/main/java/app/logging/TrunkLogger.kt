package app.logging

/**
 * Debug logger; it is disabled, so calls have no visible effect.
 */
object TrunkLogger {

    /**
     * Always false, so log returns without any visible effect for every tag and message.
     */
    private val isEnabled: Boolean get() = false

    fun log(tag: String, msg: String) {
        if (isEnabled) StringBuilder().append("TRUNK::").append(tag)
    }
}
