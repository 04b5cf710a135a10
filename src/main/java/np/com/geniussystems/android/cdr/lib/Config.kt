/*
 * Holds the token, base URL, serial and reseller, subscriber and service ids. The two sync
 * intervals are stored privately in seconds and read only through getters that convert them to the
 * requested TimeUnit.
 */
package np.com.geniussystems.android.cdr.lib

import androidx.annotation.Keep

@Keep
data class Config(
  val token: String,
  val baseURL: String,
  val serial: String,
  val resellerId: Int,
  val subscriberId: Int,
  val serviceId: Int,
  val realtime: Boolean = false,
  // seconds
  private val serverSyncIntervalSeconds: Long = 20,
  // seconds
  private val durationSyncIntervalSeconds: Long = 10,
  val pulse: Int = 10
) {
  /**
   * MILLISECOND multiplies by 1000, so the default of 10 seconds gives 10000, while SECONDS
   * returns the stored value unchanged.
   */
  fun getDurationSyncInterval(timeUnit: TimeUnit): Long {
    return when (timeUnit) {
      TimeUnit.MILLISECOND -> durationSyncIntervalSeconds * 1000
      TimeUnit.SECONDS -> durationSyncIntervalSeconds
    }
  }
  fun getServerSyncInterval(timeUnit: TimeUnit): Long {
    return when (timeUnit) {
      TimeUnit.MILLISECOND -> serverSyncIntervalSeconds * 1000
      TimeUnit.SECONDS  -> serverSyncIntervalSeconds
    }
  }
  enum class TimeUnit {
    MILLISECOND, SECONDS
  }
}
