package errorlog

/** One failure of the app to report: where it happened, for which box, and its status. */
class ErrorLog private constructor(val source: String?, val serial: String?, val status: String?) {

    class Builder {
        private var source: String? = null
        private var serial: String? = null
        private var status: String? = null

        fun setSource(source: String?): Builder = apply { this.source = source }

        fun setSerial(serial: String?): Builder = apply { this.serial = serial }

        fun setStatus(status: String?): Builder = apply { this.status = status }

        fun build(): ErrorLog = ErrorLog(source, serial, status)
    }

    override fun toString(): String = "ErrorLog(source=$source, serial=$serial, status=$status)"
}
