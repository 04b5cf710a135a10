/*
 * Keeps one process-wide helper that logs named events, turning a ChannelEpgData's parameters into
 * the event's Bundle.
 */
package analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends the live TV screens' analytics events (page views, channel plays, selections).
 */
class FirebaseAnalyticsHelper private constructor(context: Context) {
    private val analytics = FirebaseAnalytics.getInstance(context.applicationContext)

    fun logEvent(name: String, data: ChannelEpgData) {
        analytics.logEvent(name, data.toBundle())
    }

    companion object {
        @Volatile
        private var instance: FirebaseAnalyticsHelper? = null

        /**
         * Double-checked locking on the volatile field builds only one helper, so contexts passed
         * in later calls are ignored.
         */
        fun getInstance(context: Context): FirebaseAnalyticsHelper =
            instance ?: synchronized(this) { instance ?: FirebaseAnalyticsHelper(context).also { instance = it } }
    }
}
