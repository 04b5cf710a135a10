/*
 * Holds a process-wide DRM configuration and builds an ExoPlayer DRM session manager whose
 * callback posts license and provisioning requests over HttpURLConnection. setDrmConfig should be
 * called before playback requests keys. The callback reads the stored configuration on every
 * request rather than when the manager is built, so a later setDrmConfig also affects managers
 * that already exist. On I/O failure, both request paths print the stack trace and hand ExoPlayer
 * an empty byte array.
 */
package np.com.geniussystems.android.stb.player_compose.player.config

import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.MediaDrmCallback
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap
import java.util.UUID
import np.com.geniussystems.android.stb.player_compose.player.model.MediaDrmConfiguration

public object DrmConfig {
    private var _drmConfiguration: MediaDrmConfiguration? = null

    public val drmConfig: MediaDrmConfiguration?
        get() = _drmConfiguration

    public fun setDrmConfig(mediaDrmConfiguration: MediaDrmConfiguration) {
        _drmConfiguration = mediaDrmConfiguration
    }

    /**
     * Each call returns a new manager, but every manager reads the same shared configuration.
     */
    public fun buildDrmSessionManager(): DefaultDrmSessionManager {

        val drmCallback =
            object : MediaDrmCallback {
                override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
                    val requestProperties = HashMap<String, String>()
                    // The private executePost reads only the "token" entry of this map.
                    requestProperties["kid"] = "KID"
                    requestProperties["token"] = _drmConfiguration?.drmToken.orEmpty()
                    return try {
                        executePost(request.data, requestProperties)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        ByteArray(0)
                    }
                }

                override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray {
                    return try {
                        // A provisioning request carries no body. Its payload is decoded as a
                        // string with the platform charset and appended to the default URL as a
                        // query parameter.
                        executePost(request.defaultUrl + "&signedRequest=" + String(request.data), null, null)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        ByteArray(0)
                    }
                }
            }

        return DefaultDrmSessionManager.Builder().build(drmCallback)
    }


    /**
     * The caller supplies the URL and optional headers. A body is written only when data is
     * non-null, and the whole response body is returned. The connection is always disconnected,
     * even when an error is thrown.
     */
    @Throws(IOException::class)
    public fun executePost(
        url: String?, data: ByteArray?,
        requestProperties: Map<String, String>?
    ): ByteArray {
        val urlConnection = URL(url).openConnection() as HttpURLConnection
        try {
            urlConnection.requestMethod = "POST"
            urlConnection.doOutput = data != null
            urlConnection.doInput = true
            if (requestProperties != null) {
                for ((key, value) in requestProperties) {
                    urlConnection.setRequestProperty(key, value)
                }
            }
            if (data != null) {
                val out: OutputStream = urlConnection.outputStream
                try {
                    out.write(data)
                } finally {
                    out.close()
                }
            }
            return urlConnection.inputStream.readBytes()
        } finally {
            urlConnection.disconnect()
        }
    }

    /**
     * Posts the raw key request to the configured license URL and forwards the token as the
     * nv-authorizations header. Any HTTP status of 400 or above becomes an IOException, which
     * executeKeyRequest turns into an empty response.
     */
    @Throws(IOException::class)
    private fun executePost(data: ByteArray, requestProperties: Map<String, String>): ByteArray {
        var conn: HttpURLConnection? = null
        try {
            conn = URL(_drmConfiguration?.licenseUrl).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.doInput = true
            conn.setRequestProperty("Content-Type", "application/octet-stream")
            // 30 * 1000 gives 30,000 ms, so both the connect and the read give up after 30
            // seconds.
            conn.connectTimeout = 30 * 1000
            conn.readTimeout = 30 * 1000
            requestProperties["token"]?.let { conn.setRequestProperty("nv-authorizations", it) }
            conn.outputStream.use { outputStream -> outputStream.write(data) }

            if (conn.responseCode >= 400) {
                throw IOException()
            }

            return conn.inputStream.use { inputStream ->
                val output = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var bytesRead: Int
                // The loop copies until read returns -1. For example, a 2,500-byte response
                // arrives as chunks of 1024, 1024 and 452 bytes.
                while (inputStream.read(buffer).also { bytesRead = it } != -1) run { output.write(buffer, 0, bytesRead) }
                output.toByteArray()
            }
        } finally {
            conn?.disconnect()
        }
    }
}
