/*
 * Runs a traceroute by launching ping or ping6 with a rising TTL, one process per hop. traceroute
 * resolves the host to an address of the requested family, then calls sendPingWithTTL for each TTL
 * from 1 up to maxHops, times each call and turns its output into text lines gathered in a
 * TraceResult. sendPingWithTTL runs on the IO dispatcher and reduces the ping output to a
 * destination message, the raw output or an error string.
 */
package np.com.geniussystems.diagnosticlib.trace

import android.content.Context
import android.icu.util.Calendar

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.UnknownHostException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import np.com.geniussystems.diagnosticlib.ping.IPType

class TraceDefault(context: Context) {
    /**
     * Returns the first resolved address whose runtime class matches addressClass exactly. If none
     * matches it throws UnknownHostException, as getAllByName also does for a host it cannot
     * resolve.
     */
    private fun findAddressOfType(
        host: String,
        addressClass: Class<out InetAddress>
    ): InetAddress {
        val addresses = InetAddress.getAllByName(host)
        for (addr in addresses) {
            if (addressClass == addr.javaClass) {
                return addr
            }
        }
        throw UnknownHostException("Could not find IP address of type " + addressClass.simpleName)
    }

    // Function to send ping with a specific TTL value
    suspend fun sendPingWithTTL(address: InetAddress, ttl: Int, type: IPType): String {
        return withContext(Dispatchers.IO) {
            try {
                // Sends one echo request with the TTL set to ttl; V4 uses ping, and every other
                // type uses ping6.
                val process = if (type==IPType.V4)
                    ProcessBuilder(
                    "ping", "-c 1", "-t $ttl", address.hostAddress).start()
                else
                    ProcessBuilder("ping6", "-c 1", "-t $ttl", address.hostAddress).start()
                val reader = BufferedReader(InputStreamReader(process.inputStream))
                // The output is read to the end before waitFor, and destroy runs in finally even
                // if reading throws.
                var result = try {
                    reader.use { it.readText() }.also {
                        // Wait for the process to complete
                        process.waitFor()
                    }
                } finally {
                    process.destroy()
                }

                when {
                    // A success gives a string without "From", so traceroute logs that hop as "**"
                    // and then stops on "Reached destination".
                    result.contains("1 packets transmitted, 1 received") -> {
                        "Reached destination: ${address.hostAddress}"
                    }

                    // Time-exceeded replies return the raw output, so traceroute can parse the
                    // responding router that follows "From".
                    result.contains("Time to live exceeded")
                            || result.contains("Time exceeded") -> {
                        return@withContext result
                    }

                    else -> {
                        "Hop limit exceeded or other error"
                    }
                }
            } catch (e: Exception) {
                "Error: ${e.message}"
            }
        }
    }

    // Traceroute function to increment TTL and send ping until we reach the target
    suspend fun traceroute(host: String, maxHops: Int, type: IPType): TraceResult {
        val traceResult = arrayListOf<String>()

        return withContext(Dispatchers.Default) {
            val addressClass: Class<out InetAddress> =
                when (type) {
                    IPType.V4 -> Inet4Address::class.java
                    IPType.V6 -> Inet6Address::class.java
                    IPType.OTHER -> InetAddress::class.java
                }

            // OTHER accepts any address family through getByName; a failed lookup in either branch
            // becomes null.
            val address = if (addressClass == InetAddress::class.java) {
                try {
                    InetAddress.getByName(host)
                } catch (e: UnknownHostException) {
                    null
                }
            } else {
                try {
                    findAddressOfType(host, addressClass)
                } catch (e: Exception) {
                    null
                }
            }

            // No matching address or a maxHops below 1 gives a result with an empty trace.
            if (address == null || maxHops < 1) return@withContext TraceResult(host, traceResult, type.name)

            var previousTime = Calendar.getInstance().timeInMillis
            for (hops in 1..maxHops) {
                val result = sendPingWithTTL(address, hops, type)
               val current =  Calendar.getInstance().timeInMillis
                // diff covers only the ping call just made: a previousTime of 1000 and a return at
                // 1045 give "Time: 45ms".
                val diff = current - previousTime
                previousTime = Calendar.getInstance().timeInMillis
                if (result.contains("From")) {
                    if (hops == 1)
                        traceResult.add(
                            "PING " + result.substringAfter("PING")
                                .substringBefore("From")
                        )
                    traceResult.add(
                        "$hops From " + result.substringAfter("From ")
                            .substringBefore(": icmp_seq") + "  Time: ${diff}"+"ms \n"
                    )
                } else {
                    traceResult.add("$hops **")
                }
                if (result.contains("Reached destination")) {
                    traceResult.add("Reached destination")
                    break
                }
            }
            TraceResult(
                hostName = host,
                result = traceResult,
                ipType = type.name
            )
        }
    }
}
