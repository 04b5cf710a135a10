/*
 * Holds the subscriber detail and subscription info that callers push in and exposes both as
 * StateFlows. It also offers stateless helpers that format numbers, dates and durations for
 * display, and that read the app version and the active network's IP address from a Context.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import np.com.geniussystems.android.stb.nettvprime.utils.NetworkInfoProvider
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriptionInfoModel

@HiltViewModel
class SubscriberViewModel @Inject constructor() : ViewModel() {
    /**
     * Both flows stay null until their setter is called, and each setter replaces the whole value.
     */
    private val _detail = MutableStateFlow<SubscriberDetailModel?>(null)
    val detail: StateFlow<SubscriberDetailModel?> = _detail
    fun setDetail(model: SubscriberDetailModel) { _detail.value = model }

    private val _subscriptionInfo = MutableStateFlow<SubscriptionInfoModel?>(null)
    val subscriptionInfo: StateFlow<SubscriptionInfoModel?> = _subscriptionInfo
    fun setSubscriptionInfo(model: SubscriptionInfoModel) { _subscriptionInfo.value = model }

    fun getAppVersion(context: Context): String? {
        val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // versionName can be null, so the result is nullable.
        return pInfo.versionName
    }

    fun formatNumber(num: Double?): String {
        // Whole values lose their decimal part, so 5.0 gives "5" and 5.5 gives "5.5". Both null
        // and 0.0 give "0".
        return if (num == null || num == 0.0) "0"
        else if (num % 1 == 0.0) num.toInt().toString() else num.toString()
    }

    fun formatDate(date: String, pattern: String = "dd MMM yyyy"): String {
        // Both formats use the device's default locale, so month names in the output follow that
        // locale.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val outputFormat = SimpleDateFormat(pattern, Locale.getDefault())
        // The input must be yyyy-MM-dd. Unparseable text gives the "Invalid Date" fallback.
        val date = try { inputFormat.parse(date) } catch (_: ParseException) { null }
        return date?.let { outputFormat.format(it) } ?: "Invalid Date"
    }

    fun formatDays(seconds: Long): String {
        // Integer division truncates: 172799 seconds gives "1 Day" and 86399 gives "0 Days".
        val days = seconds / 86400
        return if (days == 1L) "$days Day" else "$days Days"
    }

    fun getLinkSpeed(context: Context): String {
        // Returns the Wi-Fi or Ethernet IP address of the active network. Any other network type,
        // or a SecurityException while reading, gives "Unknown".
        val info = NetworkInfoProvider(context)
        return try {
            val networkInfo = info.getNetworkInfo()
            when (networkInfo.activeNetworkType) {
                "wifi" -> networkInfo.wifiIpAddress.toString()
                "ethernet" -> networkInfo.ethernetIpAddress.toString()
                else -> "Unknown"
            }
        } catch (_: SecurityException) {
            "Unknown"
        }
    }
}
