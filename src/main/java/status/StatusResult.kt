package status

/**
 * A textual status ("ok", "warning", "ph", "lh", "error", …) with the message that goes with it.
 */
class StatusResult(private val status: String, private val message: String) {

    fun status(): String = status

    fun message(): String = message
}
