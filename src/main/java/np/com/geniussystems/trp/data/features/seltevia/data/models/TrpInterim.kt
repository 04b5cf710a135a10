package np.com.geniussystems.trp.data.features.seltevia.data.models

/**
 * One playback event: pause, resume, seek (value = the jump in ms) or error (code and message).
 */
data class TrpInterim(
    val event: String,
    val error: Boolean = false,
    val code: Int = 0,
    val message: String = "",
    val value: Long = 0,
    val time: Long = System.currentTimeMillis()
) {
    companion object {
        fun create(error: Boolean, code: Int, message: String): TrpInterim =
            TrpInterim(if (error) "error" else "info", error, code, message)
    }
}
