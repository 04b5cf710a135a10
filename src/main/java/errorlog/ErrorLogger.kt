/*
 * Logs each reported failure at error level and holds the newest message and ErrorLog pairs in
 * memory in one process-wide instance.
 */
package errorlog

import android.content.Context
import android.util.Log

/** Writes the app's failures to the log and keeps the latest ones of this run. */
class ErrorLogger private constructor() {
    private val entries = ArrayDeque<Pair<String, ErrorLog>>()

    fun log(message: String, errorLog: ErrorLog) {
        Log.e(TAG, "$message: $errorLog")
        synchronized(entries) {
            // At 50 the oldest pair is dropped before the new one is added, so the size never
            // exceeds MAX_ENTRIES.
            if (entries.size == MAX_ENTRIES) entries.removeFirst()
            entries.addLast(message to errorLog)
        }
    }

    /**
     * A copy taken under the lock, so callers can iterate it while log keeps adding.
     */
    fun entries(): List<Pair<String, ErrorLog>> = synchronized(entries) { entries.toList() }

    companion object {
        private const val TAG = "ErrorLogger"
        private const val MAX_ENTRIES = 50
        private val instance = ErrorLogger()

        /**
         * Every caller gets the same instance.
         */
        @JvmStatic
        fun getInstance(context: Context): ErrorLogger = instance
    }
}
