package purchase

/**
 * The outcome of the last purchase flow (its code and message), kept until the screen that
 * started the flow reads it. Nothing is set until a purchase completes.
 */
object PurchaseResult {
    private var code: Int? = null
    private var message: String = ""

    fun set(code: Int, message: String) {
        this.code = code
        this.message = message
    }

    fun isSet(): Boolean = code != null

    fun code(): Int = code ?: 0

    fun message(): String = message

    fun clear() {
        code = null
        message = ""
    }
}
