/*
 * Reports which transport the device is using and that transport's IPv4 address. getNetworkInfo
 * first requires two permissions, then reads the active network's capabilities from
 * ConnectivityManager. For Wi-Fi it decodes the address held by WifiManager, and for Ethernet it
 * scans the system's network interfaces. Only the address field that matches the reported type can
 * be non-null.
 */
package np.com.geniussystems.android.stb.nettvprime.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException

class NetworkInfoProvider(private val context: Context) {
    /**
     * activeNetworkType is one of "wifi", "ethernet" or "none". Both address fields stay null
     * unless the matching branch fills them.
     */
    data class NetworkInfo(
        val wifiIpAddress: String? = null,
        val ethernetIpAddress: String? = null,
        val activeNetworkType: String = "none"
    )

    /**
     * Returns the first IPv4, non-loopback address on an up interface whose name starts with "eth"
     * or "usb". If several qualify, the enumeration order decides which one wins. If none qualify,
     * it returns null.
     */
    private fun getEthernetIpAddress(): String? {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()

            while (interfaces.hasMoreElements()) {
                val netInterface = interfaces.nextElement()

                if (netInterface.isLoopback || !netInterface.isUp) continue

                if (netInterface.name.startsWith("eth") || netInterface.name.startsWith("usb")) {
                    val addresses = netInterface.inetAddresses

                    while (addresses.hasMoreElements()) {
                        val address = addresses.nextElement()
                        if (!address.isLoopbackAddress && address is Inet4Address) {
                            return address.hostAddress
                        }
                    }
                }
            }
        } catch (e: SocketException) {
            // A failure while listing interfaces is printed and then treated like no address
            // found, so the method returns null.
            e.printStackTrace()
        }
        return null
    }

    @Suppress("DEPRECATION")
    private fun getWifiIpAddress(): String? {
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        val ip = wifiInfo.ipAddress

        return if (ip != 0) {
            String.format(
                "%d.%d.%d.%d",
                ip and 0xff,
                ip shr 8 and 0xff,
                ip shr 16 and 0xff,
                ip shr 24 and 0xff
            )
        } else {
            null
        }
    }

    private fun hasNetworkPermissions(): Boolean {
        return context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED &&
                context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
    }

    fun getNetworkInfo(): NetworkInfo {
        // Both ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE must be granted. Callers have to catch
        // this exception.
        if (!hasNetworkPermissions()) {
            throw SecurityException("Missing required network permissions")
        }

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        // With no active network the capabilities are null. Both checks below then compare null
        // with true and fall through to "none".
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)

        return when {
            // Wi-Fi is tested before Ethernet, so a network that reports both transports is
            // classed as "wifi".
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> {
                NetworkInfo(
                    wifiIpAddress = getWifiIpAddress(),
                    activeNetworkType = "wifi"
                )
            }

            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true -> {
                NetworkInfo(
                    ethernetIpAddress = getEthernetIpAddress(),
                    activeNetworkType = "ethernet"
                )
            }

            else -> {
                NetworkInfo(activeNetworkType = "none")
            }
        }
    }
}
