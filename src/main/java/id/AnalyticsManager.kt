package id

/** Sends the app's analytics events and user properties. */
interface AnalyticsManager {
    fun logEvent(eventName: String, params: Map<String, String>)
    fun setResellerProperty(resellerName: String)
    fun setUserId(userId: String)
}
