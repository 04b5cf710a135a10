/*
 * Runs a WebSocket session that, once the socket opens, sends a connect operation and, when the
 * server replies with op "connected", subscribes to Message objects for the device serial. Every
 * other incoming message is parsed as a cloud event and passed to the registered SocketListener.
 * The connected flag is set on that reply and cleared on close, error or a message that fails to
 * parse. Callbacks are skipped while no listener is set, so setListener should run before
 * connect().
 */
package app.socket

import android.content.Context
import com.google.gson.Gson
import java.net.URI
import java.util.UUID
import np.com.geniussystems.wss.model.CloudEvent
import np.com.geniussystems.wss.model.serverconfig.ServerConfig
import org.java_websocket.client.WebSocketClient
import org.java_websocket.enums.ReadyState
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject

class CloudSocketClient(
    ctx: Context,
    serverUri: URI,
    private val serverConfig: ServerConfig,
) : WebSocketClient(serverUri) {

    private val appContext: Context = ctx.applicationContext
    private val networkScope: NetworkScope = NetworkScope(appContext,  serverConfig)
    private val lock = Any()

    private var connected = false
    private var listener: SocketListener? = null
    private val instanceId = UUID.randomUUID()

    override fun onOpen(handshakedata: ServerHandshake?) {
        sendConnect(serverConfig.deviceId)

    }

    /**
     * installationId joins the serial, this instance's random UUID and a fixed suffix, so two
     * clients for the same serial send different IDs. A null serial is written as the text "null"
     * by the string template.
     */
    private fun sendConnect(serial: String?) {
        val message = """
        {
          "op": "connect",
          "applicationId": "Stats",
          "sessionToken": "$serial",
          "installationId": "$serial-${instanceId}-ANDROID_TV"
        }
    """.trimIndent()

        send(message)
    }

    /**
     * The where clause limits the subscription to Message objects whose serial field equals the
     * device serial; requestId is always 1.
     */
    private fun sendSubscribe(serial: String?, token: String) {
        // An empty token falls back to the serial as session token
        val message = """
        {
          "op": "subscribe",
          "sessionToken": "${if (token.isEmpty()) serial else token}",
          "requestId": 1,
          "query": {
            "className": "Message",
            "where": {"serial": "$serial"}
          }
        }
    """.trimIndent()

        send(message)
    }

    override fun connect() {
        // Under lock, concurrent connect() calls run the isOpen()/close() step and super.connect() one at a time.
        // A client that has connected before can't connect again, so it reconnects (reconnect
        // calls back here once it has reset the client).
        synchronized(lock) {
            if (isOpen()) {
                close()
            }
            if (readyState != ReadyState.NOT_YET_CONNECTED) {
                reconnect()
                return
            }
            super.connect()
        }
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        StringBuilder().append("onClose: code=").append(code).append(" reason=").append(reason).append(" remote=").append(remote)
        connected = false

        listener?.onClose(code, reason, remote)

        // Any close, including one the server starts, cancels the scope's tracked job and stops
        // its Volley queue.
        networkScope.cancel()
    }


    override fun onMessage(s: String?) {
        try {
            // A null message throws here and is reported through the catch block below as an
            // error.
            val json = JSONObject(s!!)
            val op = json.optString("op", "")
            StringBuilder().append("onMessage: op=").append(op).append(" (connection state updated from message)")
            // optString above defaults to "", but getString throws when "op" is absent, so such a
            // message goes to the catch block. The match ignores case, so "Connected" also counts.
            if (json.getString("op").equals("connected", ignoreCase = true)) {
                listener?.onConnected()

                connected = true
                // The subscription is sent only after the server has acknowledged the connect
                // request.
                sendSubscribe(serverConfig.deviceId, serverConfig.token)

            } else {
                // Parse Cloud Event
                val event = Gson().fromJson(s, CloudEvent::class.java)
                // When dataObject is null, every field passed to the listener is null and the
                // timeout becomes 5.
                val msgType = event.dataObject?.type ?: "unknown"
                StringBuilder().append("onMessage: cloud event type=").append(msgType)
                // Send via listener
                listener?.onCloudEvent(
                    event.dataObject?.data,
                    event.dataObject?.title,
                    event.dataObject?.message,
                    event.dataObject?.image,
                    event.dataObject?.type,
                    event.dataObject?.timeOut ?: 5
                )
            }
        } catch (e: Exception) {
            // A parse failure is reported and clears the flag, but the socket stays open.
            listener?.onError(e)
            e.printStackTrace()
            connected = false
        }
    }



    override fun onError(ex: Exception?) {

        StringBuilder().append("onError: ").append(ex?.message)
        connected = false

        listener?.onError(ex)
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setListener(listener: SocketListener) {
        this.listener = listener
    }

    companion object {
    }
}
