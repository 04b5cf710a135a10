/*
 * Adapts the AnalyticsManager calls to Firebase Analytics: event parameters are copied into a
 * Bundle, and user properties and the user id are passed straight through.
 */
package np.com.geniussystems.android.stb.nettvprime.data.repository

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import id.AnalyticsManager
import javax.inject.Inject

class AnalyticsRepositoryImpl @Inject constructor(
    private val firebaseAnalytics: FirebaseAnalytics
) : AnalyticsManager {

    override fun logEvent(eventName: String, params: Map<String, String>) {
        // Each map entry becomes a string extra under its own key, so every parameter reaches
        // Firebase as a string value.
        val bundle = Bundle().apply {
            params.forEach { (key, value) ->
                putString(key, value)
            }
        }
        firebaseAnalytics.logEvent(eventName, bundle)
    }
    override fun setResellerProperty(resellerName: String) {
        // The reseller name is stored under the fixed user property key "reseller".
        firebaseAnalytics.setUserProperty("reseller", resellerName)
    }

    override fun setUserId(userId: String) {
        firebaseAnalytics.setUserId(userId)
    }

}
