package analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends the live TV screens' analytics events (page views, channel plays, selections).
 */
class EventBus2 private constructor(context: Context) {
    private val analytics = FirebaseAnalytics.getInstance(context.applicationContext)

    fun logEvent(name: String, data: ChannelEpgData) {
        analytics.logEvent(name, data.toBundle())
    }

    companion object {
        @Volatile
        private var instance: EventBus2? = null

        fun getInstance(context: Context): EventBus2 =
            instance ?: synchronized(this) { instance ?: EventBus2(context).also { instance = it } }
    }
}
